/*
 * Holds the data for one score row: a main title, an image string and two sets of id, title and
 * flag. The constructor leaves link, description, source and pubdate null, and the adapter here
 * reads only the main fields and the first set.
 */
package com.meldetro.challengesudoku.LevelMeasurementActivity.MainScoreActivity;

public class TextItem {
    public String titleMain;
    public String image;
    public int fid1;
    public String title1;
    public String flag1;
    public int fid2;
    public String title2;
    public String flag2;
    public String link;
    public String description;
    public String source;
    public String pubdate;

    public TextItem(String titleMain, String image, int fid1, String title1,String flag1, int fid2, String title2,String flag2) {
        this.titleMain = titleMain;
        this.image = image;
        this.fid1 = fid1;
        this.title1 = title1;
        this.flag1 = flag1;
        this.fid2 = fid2;
        this.title2 = title2;
        this.flag2 = flag2;
    }
}

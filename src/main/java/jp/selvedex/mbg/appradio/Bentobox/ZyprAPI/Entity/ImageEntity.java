/*
 * One image: type, uri, title and int width and height.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class ImageEntity {

    public String type;
    public String uri;
    public String title;
    public int width;
    public int height;
}

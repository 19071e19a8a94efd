/*
 * Immutable data for one service tile: an id, the label text and two image references, all fixed
 * by the constructor. SliderItemAdapter needs getWhiteImage to be non-null and treats an empty
 * value as no image.
 */
package Models;

public class SliderItem {
    private String id,whiteimage, text ,blueimage;



    public SliderItem(String id, String whiteimage, String text, String blueimage) {
        this.id = id;
        this.whiteimage = whiteimage;
        this.text = text;
        this.blueimage = blueimage;
    }

    public String getId() {
        return id;
    }

    public String getWhiteImage() {
        return whiteimage;
    }

    public String getBlueImage() {
        return blueimage;
    }



    public String getText() {
        return text;
    }




}

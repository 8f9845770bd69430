/*
 * Plain bean for a control's four inner margins. They are held as Number, so integer and
 * fractional JSON values both fit, and a side stays null when it is never set.
 */
package kd.bos.print.api.metedata.control.prop;

/**
 * Inner margins of a control.
 */
public class Padding {

    private Number top;

    private Number bottom;

    private Number left;

    private Number right;

    public Number getTop() {
        return top;
    }

    public void setTop(Number top) {
        this.top = top;
    }

    public Number getBottom() {
        return bottom;
    }

    public void setBottom(Number bottom) {
        this.bottom = bottom;
    }

    public Number getLeft() {
        return left;
    }

    public void setLeft(Number left) {
        this.left = left;
    }

    public Number getRight() {
        return right;
    }

    public void setRight(Number right) {
        this.right = right;
    }
}

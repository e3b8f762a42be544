// Stand-in for RatioLayout's net.soulwolf.widget.ratiolayout.RatioDatumMode (which side the ratio measures from).
package net.soulwolf.widget.ratiolayout;

public enum RatioDatumMode {
    /** Width comes from the parent, height = width * heightRatio / widthRatio. */
    DATUM_WIDTH,
    /** Height comes from the parent, width = height * widthRatio / heightRatio. */
    DATUM_HEIGHT
}

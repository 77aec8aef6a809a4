// Stand-in for the Radaee PDF SDK: an image resource added to a page.
package com.radaee.pdf;

public class ResImage {

    final Document.DocImage image;

    ResImage(Document.DocImage image) {
        this.image = image;
    }
}

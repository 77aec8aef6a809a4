// Stand-in for the Radaee PDF SDK: a page content stream. The plain stand-in keeps no drawing
// operations: pages it writes are blank pages of the right size.
package com.radaee.pdf;

public class PageContent {

    public void Create() {
    }

    public void GSSetMatrix(Matrix matrix) {
    }

    public void DrawImage(ResImage image) {
    }

    public void Destroy() {
    }
}

// Stand-in for the Radaee PDF SDK: the page layout of its viewer, only passed to listeners.
package com.radaee.view;

public class PDFLayout {
}

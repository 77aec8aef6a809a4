// Stand-in for the Anyline scanner SDK: flash modes.
package at.nineyards.anyline.camera;

public interface FlashControl {

    enum Mode {
        ON, OFF
    }
}

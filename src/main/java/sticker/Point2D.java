/*
 * A mutable float point built from int coordinates and visible only inside its package.
 */
package sticker;

class Point2D {
    float x, y;

    Point2D(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

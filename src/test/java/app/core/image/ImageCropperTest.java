/*
 * Crops a 400×200 bitmap. With aspect 1:1 the result is 100×100. With aspect 0,0 the 2:1 shape is
 * kept and fitted to 100 wide, giving 100×50.
 */
package app.core.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCropperTest {
    @Test
    public void cropsTheCentreToTheAspectThenScalesDownToTheOutputSize() {
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Bitmap square = ImageCropper.cropped(wide, 1, 1, 100, 100);
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        Bitmap free = ImageCropper.cropped(wide, 0, 0, 100, 100);
        assertEquals(100, free.getWidth());
        assertEquals(50, free.getHeight());
    }
}

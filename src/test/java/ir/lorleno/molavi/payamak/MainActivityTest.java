package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;

import android.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.lorleno.molavi.payamak.Fragment.Fragment_Home;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHome() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment f = activity.getFragmentManager().findFragmentById(R.id.fragment2);
        assertTrue(f instanceof Fragment_Home);
        assertNotNull(MainActivity.FontLight);
    }
}

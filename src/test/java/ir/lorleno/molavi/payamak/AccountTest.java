package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;

import org.junit.Test;

import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.Fragment.Fragment_Home;

public class AccountTest extends StubTest {

    @Test
    public void logIn() {
        loginDemo();
        assertTrue(new Setting().Prefs_Boolean_Read(org.robolectric.RuntimeEnvironment.getApplication(), "LOGIN"));
        assertEquals("علی رضایی", MainActivity.name.getText().toString());
        assertEquals("موجودی شما : 150,000 ریال", MainActivity.version.getText().toString());
        assertEquals(3, rows("tblnumbre"));
        assertEquals("همراه : 09121234567", Fragment_Home.mobail.getText().toString());
    }
}

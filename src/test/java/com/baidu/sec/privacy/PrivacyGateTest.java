/*
 * Runs SettingsProvider reads under Robolectric against two stored settings and checks how
 * PrivacySwitch and ForegroundChecker gate them. A foreground read returns the stored value and
 * can reuse an earlier one, an item in disabledItems gives an empty string, and a read with the
 * screen off gives -1000 unless the item is in backgroundItems. All of this gate state is static,
 * so each test starts from cleared sets and a fresh provider.
 */
package com.baidu.sec.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.os.PowerManager;
import android.provider.Settings;
import com.baidu.sec.privacy.api.PrivacyConfig;
import com.baidu.sec.privacy.device.SettingsProvider;
import com.baidu.sec.privacy.policy.PrivacySwitch;
import com.baidu.sec.privacy.util.ForegroundChecker;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {
   private Application app;
   private ContentResolver resolver;
   private SettingsProvider provider;

   @Before
   public void setUp() {
      app = RuntimeEnvironment.getApplication();
      resolver = app.getContentResolver();
      PrivacyConfig.init(app);
      // Dropping the static instance makes getInstance build a provider for this test's
      // application instead of reusing one from an earlier test.
      SettingsProvider.instance = null;
      provider = SettingsProvider.getInstance(app);
      PrivacySwitch.disabledItems.clear();
      PrivacySwitch.backgroundItems.clear();
      ForegroundChecker.lastCheckTime = 0L;
      Settings.System.putString(resolver, "depot_name", "north");
      Settings.Secure.putInt(resolver, "depot_slots", 12);
   }

   private void screenOn(boolean on) {
      shadowOf((PowerManager) app.getSystemService("power")).setIsInteractive(on);
      // The last check time is reset together with the screen state, as setUp does, because the
      // tests expect the very next read to reflect the new state.
      ForegroundChecker.lastCheckTime = 0L;
   }

   @Test
   public void foregroundReadIsGivenAndCachedForADay() {
      assertEquals("north", provider.getSystemSettingWithStatus("depot_name", true, true));
      assertEquals(12, provider.getSecureInt("depot_slots", true));
      Settings.System.putString(resolver, "depot_name", "south");
      // With the second argument true the value read before the change comes back; with false the
      // current setting is read.
      assertEquals("north", provider.getSystemSettingWithStatus("depot_name", true, true));
      assertEquals("south", provider.getSystemSettingWithStatus("depot_name", false, true));
   }

   @Test
   public void valueIsWithheldBySwitchOrScreenUnlessAllowedInBackground() {
      PrivacySwitch.disabledItems.add(42);
      assertEquals("", provider.getSystemSettingWithStatus("depot_name", true, true));
      PrivacySwitch.disabledItems.clear();
      screenOn(false);
      assertEquals("-1000", provider.getSystemSettingWithStatus("depot_name", true, true));
      assertEquals(-1000, provider.getSystemIntWithStatus("depot_slots", false, true));
      // Listing item 42 in backgroundItems lets the read through with the screen still off.
      PrivacySwitch.backgroundItems.add(42);
      assertEquals("north", provider.getSystemSettingWithStatus("depot_name", true, true));
   }
}

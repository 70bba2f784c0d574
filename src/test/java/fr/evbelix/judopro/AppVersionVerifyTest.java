/*
 * Checks what the main screen does on start, depending on the required app version that the web
 * service reports and on the network. A found dialog, together with a screen its own code never
 * made visible, shows that start stopped at the dialog.
 */
package fr.evbelix.judopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import webservice.ReplacementWebService;

public class AppVersionVerifyTest extends AppTestBase {

    @Test
    public void anAcceptedVersionShowsTheScreen() throws Exception {
        JudoproActivity activity = Robolectric.buildActivity(JudoproActivity.class).setup().get();
        idle();
        // Visibility may come only after the version answer, so the test waits for it instead of
        // checking at once.
        waitUntil(() -> shownByItsCode(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNewerRequiredVersionAsksForTheUpdate() throws Exception {
        // Every data file is copied into a fresh folder, and only requiredMobileVersion.json is
        // overwritten, so the other answers stay as they were.
        Path data = Files.createTempDirectory("data");
        for (Path file : Files.newDirectoryStream(ReplacementWebService.DATA)) {
            Files.copy(file, data.resolve(file.getFileName()));
        }
        Files.writeString(data.resolve("requiredMobileVersion.json"), "{\"android\": \"13\"}");
        // Restarts the service on the copied data before the activity asks for the version.
        startWebService(data);
        try {
            JudoproActivity activity = Robolectric.buildActivity(JudoproActivity.class).setup().get();
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Mise à jour de l'application", shadowOf(dialog).getTitle().toString());
            // The dialog cannot be cancelled; the user must pick one of its two buttons.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals("Play Store", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
            assertEquals("Quitter", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            assertFalse(shownByItsCode(activity));
        } finally {
            // Restarts on the default data, so later tests in the class get the usual answers even
            // when an assertion here fails.
            startWebService();
        }
    }

    @Test
    public void noNetworkShowsTheNoConnectionDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, as when the device is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        JudoproActivity activity = Robolectric.buildActivity(JudoproActivity.class).setup().get();
        // The test expects the dialog after one idle(), without waiting on the web service.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pas de connection disponible", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shownByItsCode(activity));
    }
}

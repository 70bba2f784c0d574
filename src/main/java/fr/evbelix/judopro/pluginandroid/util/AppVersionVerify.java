/*
 * Checks at start-up whether the installed build is older than the minimum version the server
 * reports, and holds the user at a dialog until they update or quit. The constructor reads the
 * installed versionCode and creates a DAO service. requestMobileVersionRequiredFromServer then
 * either shows a no-network dialog or hands the service and this object to
 * RequestServerAsynchronous, which calls checkIfMobileNeedToBeUpdated on the UI thread with the
 * server's number. Both dialogs are non-cancelable and each of their buttons ends the process, so
 * only a server version no greater than the installed one leads to the activity being made
 * visible.
 */
package fr.evbelix.judopro.pluginandroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import fr.evbelix.judopro.pluginandroid.service.JudoproDaoService;

public class AppVersionVerify {

    private Activity currentActivity;

    private Context context;

    /**
     * Installed versionCode, read once in the constructor and compared against the server value.
     */
    private Integer currentVersion;

    private JudoproDaoService judoproDaoService;

    /**
     * Static, so one value is shared by all instances; the constructor and both branches of
     * checkIfMobileNeedToBeUpdated set it to true.
     */
    public static Boolean isCheckingAppVersion;

    public AppVersionVerify(Activity activity) throws PackageManager.NameNotFoundException {
        isCheckingAppVersion = true;
        currentActivity = activity;
        context = currentActivity.getApplicationContext();
        // A failed package lookup throws NameNotFoundException, which the constructor passes on to
        // its caller.
        currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        judoproDaoService = new JudoproDaoService();
    }

    public void requestMobileVersionRequiredFromServer() {
        if(hasNetwork()) {
            RequestServerAsynchronous requestServer = new RequestServerAsynchronous();
            requestServer.execute(judoproDaoService, this);
        } else {
            showNoConnectivityAlert();
        }
    }

    public void checkIfMobileNeedToBeUpdated(Integer versionFromServer) {
        // Example: server 12 against installed 10 shows the update dialog; server 10 or 9 against
        // installed 10 makes the activity visible instead.
        if(versionFromServer > currentVersion) {
            showDialogForUpdateAlert();
            isCheckingAppVersion = true;
        } else {
            isCheckingAppVersion = true;
            currentActivity.setVisible(true);
        }
    }

    private boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // first; a network that is still connecting counts as available.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void showNoConnectivityAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(currentActivity);

        alertDialog.setTitle("Pas de connection disponible");
        alertDialog.setMessage("Vous devez disposer d'Internet pour pouvoir utiliser l'application");
        alertDialog.setCancelable(false);

        alertDialog.setNegativeButton("Quitter",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        alertDialog.show();
    }

    public void showDialogForUpdateAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(currentActivity);

        alertDialog.setTitle("Mise à jour de l'application");

        alertDialog.setMessage("Suite à des mises à jour, vous devez mettre à jour alljudo pour l'utiliser. Cliquez sur le bouton \"Play Store\" pour accéder à la dernière version.");

        alertDialog.setCancelable(false);

        alertDialog.setNeutralButton("Play Store",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=fr.evbelix.judopro&hl=fr");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);

                currentActivity.startActivity(marketIntent);

                // The store intent is dispatched before the process is killed, so the store page
                // opens in its own activity while this app ends.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        alertDialog.setNegativeButton("Quitter",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        alertDialog.show();
    }

}

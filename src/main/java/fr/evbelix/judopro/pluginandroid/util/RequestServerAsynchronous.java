/*
 * Fetches the required mobile version off the UI thread and hands it back to AppVersionVerify.
 * Callers must pass the DAO service first and the AppVersionVerify second, as
 * requestMobileVersionRequiredFromServer does.
 */
package fr.evbelix.judopro.pluginandroid.util;

import android.os.AsyncTask;

import fr.evbelix.judopro.pluginandroid.model.RequiredMobileVersion;
import fr.evbelix.judopro.pluginandroid.service.JudoproDaoService;

public class RequestServerAsynchronous extends AsyncTask<Object, Integer, RequiredMobileVersion> {

    private AppVersionVerify appVersionVerify;

    @Override
    protected RequiredMobileVersion doInBackground(Object... params) {

        JudoproDaoService judoproDaoService = (JudoproDaoService) params[0];
        appVersionVerify = (AppVersionVerify) params[1];

        return judoproDaoService.loadRequiredMobileVersion(JudoproConstants.REQUIRED_MOBILE_VERSION_URL);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(RequiredMobileVersion result) {

        if (result != null) {
            // A null result skips the check; the android field is parsed as a decimal integer, so
            // a non-numeric value throws NumberFormatException.
            appVersionVerify.checkIfMobileNeedToBeUpdated(Integer.parseInt(result.getAndroid()));
        }

    }

}

package ir.lorleno.molavi.payamak.ServiseSMS;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A POST that carries the account's username and password as form fields and reads a JSON answer,
 * as Login, Update and TelephoneBook send it.
 */
class CredentialsRequest extends JsonObjectRequest {
    private final String user, pass;

    CredentialsRequest(String url, String user, String pass, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, null, listener, errorListener);
        this.user = user;
        this.pass = pass;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        return ("login_username=" + Uri.encode(user) + "&login_password=" + Uri.encode(pass)).getBytes();
    }
}

/*
 * Static helpers for Activity-bound work: converting dp to pixels, turning a thrown exception into
 * a localized user message, handing non-http URLs to an outside app, walking a Context's wrapper
 * chain to its Activity, setting orientation and copying text to the clipboard. getErrorMessage
 * relies on getRootCause to pick the exception whose type decides the message. openUrl relies on
 * isHttpUrl and canHandleIntent before it starts an activity. getErrorMessage also sets a shared
 * preference flag when an IOException is the chosen cause.
 */
package com.td.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.td.basic.rpc.exception.ApiException;
import com.td.basic.rpc.exception.BitmapDecodeException;
import com.td.basic.rpc.exception.NoSignalException;
import com.td.basic.rpc.exception.RpcException;
import com.td.basic.rpc.exception.SdcardException;
import com.td.basic.rpc.exception.UploadException;
import com.td.common.utils.PrefsStore;
import com.td.life.R;
import com.td.life.app.GlobalApplication;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;

public class AppUtils {
    public static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Starts from a fresh DisplayMetrics, so a failure while reading the context's resources
     * returns that fresh object rather than null.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();


        try {
            displayMetrics = context.getResources().getDisplayMetrics();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return displayMetrics;
    }

    /**
     * dp -> px
     */
    @Deprecated
    public static int dpToPx(Context context, float dp) {
        float scale = getDisplayMetrics(context).density;

        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example: 7
        // dp at density 1.5 gives 10.5 + 0.5 = 11.0, cast to 11.
        return (int) (dp * scale + 0.5f);
    }




    /**
     * Walks down the cause chain but stops at the first network, IO, storage or JSON exception it
     * meets, even if that exception wraps something deeper. Otherwise it returns the innermost
     * cause, and null in gives null out.
     */
    private static Throwable getRootCause(Throwable throwable) {
        if (throwable == null) {
            return null;
        }

        while (throwable.getCause() != null) {
            //fetch internet error detail
            if (throwable instanceof NoSignalException
                    || throwable instanceof NoRouteToHostException
                    || throwable instanceof SocketTimeoutException
                    || throwable instanceof UnknownHostException
                    || throwable instanceof IOException
                    || throwable instanceof SdcardException
                    || throwable instanceof JSONException) {
                break;
            }

            throwable = throwable.getCause();
        }

        return throwable;
    }


    /**
     * Picks a message by the root cause's type, then lets a second chain replace that choice for
     * RpcException, JSONException and ApiException, and formats the result into errorId's string
     * or the generic CommonError template. Any exception along the way yields an empty string.
     */
    public static String getErrorMessage(Context context, Throwable throwable, int errorId) {
            try {
                Throwable rootCause = getRootCause(throwable);

                String errorMsg = "";

                // A NoSignalException that carries its own message shows that message; only an
                // empty one falls back to the resource string.
                if (rootCause instanceof NoSignalException) {
                    if (TextUtils.isEmpty(rootCause.getMessage())) {
                        errorMsg = context.getString(R.string.NoSignalException);
                    } else {
                        errorMsg = rootCause.getMessage();
                    }
                } else if (rootCause instanceof NoRouteToHostException) {
                    errorMsg = context.getString(R.string.NoRouteToHostException);
                } else if (rootCause instanceof SocketTimeoutException) {
                    errorMsg = context.getString(R.string.SocketTimeoutException);
                } else if (rootCause instanceof UnknownHostException) {
                    errorMsg = context.getString(R.string.UnknownHostException);
                } else if (rootCause instanceof IOException) {
                    errorMsg = context.getString(R.string.IOException);

                    // remember that an http error occurred
                    if (!PrefsStore.hasHttpError(GlobalApplication.getAppContext())) {
                        PrefsStore.setHttpError(GlobalApplication.getAppContext(), true);
                    }
                } else if (rootCause instanceof SdcardException) {
                    errorMsg = rootCause.getMessage();
                } else if (rootCause instanceof RpcException) {
                    errorMsg = context.getString(R.string.RpcException);
                } else if (rootCause instanceof JSONException) {
                    errorMsg = context.getString(R.string.JsonException);
                } else if (rootCause instanceof BitmapDecodeException) {
                    errorMsg = context.getString(R.string.BitmapDecodeException);
                } else if (rootCause instanceof UploadException) {
                    errorMsg = ((UploadException) rootCause).getErrorDesc();
                } else {
                    errorMsg = context.getString(R.string.OthersException);
                }

                // some exception types override the message chosen above
                if (rootCause instanceof RpcException) {
                    errorMsg = context.getString(R.string.CommonException);
                } else if (rootCause instanceof JSONException) {
                    errorMsg = context.getString(R.string.JsonException);
                } else if (rootCause instanceof ApiException) {
                    errorMsg = ((ApiException) rootCause).getErrorDesc();

                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = context.getString(R.string.CommonException);
                    }
                }


                // errorId is a format resource that takes the message as its argument; zero or a
                // negative id falls through to CommonError. Example: a socket timeout with errorId
                // 0 yields CommonError formatted with the SocketTimeoutException string.
                if (errorId > 0) {
                    return context.getString(errorId, errorMsg);
                }

                return context.getString(R.string.CommonError, errorMsg);
            }catch (Exception ex){
            }
        return  "";
    }

    /**
     * Returns true only for a non-null URL whose scheme is not http or https. In that case it
     * starts a matching activity if one resolves, and it finishes the calling activity whether or
     * not one did. Http, https and null URLs return false and leave the activity running.
     */
    public static boolean openUrl(Activity context,String productUrl) {

        if(productUrl != null){

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(productUrl));

            if(isNotHttpUrl(productUrl)){
                if (canHandleIntent(context, intent)) {
                    context.startActivity(intent);
                }
                context.finish();

            }else{
                return false;
            }

        }else{
            return false;
        }
        return true;
    }

    private static boolean isNotHttpUrl(String str){
        return !isHttpUrl(str);
    }



    /**
     * Determine whether a view intent can be handled by the device or not...
     * @param context
     * @param intent
     * @return
     */
    private static boolean canHandleIntent(Context context, Intent intent) {
        List<ResolveInfo> infos;
        boolean empty;
        // Queries with no flags; any NullPointerException raised while querying is logged and
        // reported as false.
        try {
            PackageManager manager = context.getPackageManager();
            infos = manager.queryIntentActivities(intent, 0);
            // infos 里面的activity都是可以响应该url的url
            empty = infos.isEmpty();
        } catch (NullPointerException e) {
            Log.i(TAG, "deviceCanHandleIntent: NullPointerException");
            e.printStackTrace();
            return false;
        }

        return !empty;
    }




    /**
     * Determine whether the scheme (http or https) of a URL string can be handled.
     * @param url
     * @return
     */
    private static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        // The scheme comparison is case-sensitive, so a URL starting with "HTTP:" counts as
        // non-http here.
        String scheme = Uri.parse(url).getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }





    /**
     * Prefers the AppCompatActivity reached through ContextThemeWrapper links, then the Activity
     * reached through ContextWrapper links. If neither is found, getActivity returns null and this
     * call throws NullPointerException.
     */
    public static void setOrientation(Context context, int orientation) {
        if (getAppCompatActivity(context) != null) {
            getAppCompatActivity(context).setRequestedOrientation(orientation);
        } else {
            getActivity(context).setRequestedOrientation(orientation);
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity appears; a base context that is
     * neither an Activity nor a wrapper ends in null.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Follows only the support ContextThemeWrapper, so an AppCompatActivity behind any other
     * wrapper type yields null here.
     */
    public static AppCompatActivity getAppCompatActivity(Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        }

        if (context instanceof ContextThemeWrapper) {
            return getAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        }

        return null;
    }

    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
        return true;
    }

    @Deprecated
    public static void doNothing(String what, CharSequence why) {
    }
}

/*
 * Shows a full-screen, non-cancelable prompt for a new release: a version label, release notes,
 * and an install button that gives way to a progress display. Callers use create() and then
 * setInstallAction() before show(), because onCreate reads releaseInfo to fill the views.
 * setDownloading and setProgress change views, so they belong after the dialog has been created.
 * When force is 1 the close button is hidden, leaving install as the only action.
 */
package com.td.basic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.td.basic.utils.Logger2;
import com.td.basic.utils.TextFormatUtils;
import com.td.datasdk.model.ReleaseInfo;
import com.td.life.R;

public class AppInstallDialog extends Dialog {

    private ImageView closeButton;
    private TextView versionText;
    private TextView descText;
    private TextView installButton;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView tipsText;

    /**
     * Read on each install click to decide whether the button is swapped for the progress views.
     */
    private boolean downloading;

    private View.OnClickListener actionListener;
    private ReleaseInfo releaseInfo;

    /**
     * Passing true also hides the download tips; passing false changes no view.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
        if (this.downloading) {
            tipsText.setVisibility(View.GONE);
        }
    }

    public static AppInstallDialog create(Context context) {
        return new AppInstallDialog(context);
    }

    public AppInstallDialog setInstallAction(View.OnClickListener actionListener, ReleaseInfo releaseInfo) {
        this.actionListener = actionListener;
        this.releaseInfo = releaseInfo;
        return this;
    }

    private AppInstallDialog(Context context) {
        super(context, R.style.NewDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_app_install);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window fills the screen, and a dim amount of zero leaves the content behind it
        // undimmed.
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.dimAmount = 0.0f;
        window.setAttributes(attributes);
        initViews();
        bindCloseButton();
    }

    private void bindCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews() {
        closeButton = findViewById(R.id.iv_app_close);
        versionText = findViewById(R.id.tv_app_version);
        descText = findViewById(R.id.tv_app_des);
        installButton = findViewById(R.id.tv_app_install);
        progressBar = findViewById(R.id.down_progress);
        progressText = findViewById(R.id.tv_progress);
        tipsText = findViewById(R.id.tv_tips_down);

        descText.setText(TextFormatUtils.unescapeNewlines(releaseInfo.info));
        // Shown as "V " followed by the version, for example "V 2.1.0".
        versionText.setText("V " + releaseInfo.version);
        versionText.getPaint().setFakeBoldText(true);
        if (releaseInfo.force == 1) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before downloading is checked, so a listener that calls
                // setDownloading(true) gets the progress view on the same click.
                if (null != actionListener)
                    actionListener.onClick(view);
                if (downloading) {
                    installButton.setVisibility(View.GONE);
                    progressText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A value of 37 shows "37%" and moves the bar to 37.
     */
    public void setProgress(int progress) {
        Logger2.debug("", "setProgressText : " + progress);
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
    }
}

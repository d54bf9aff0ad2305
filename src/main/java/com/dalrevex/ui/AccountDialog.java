/*
 * Shows up to three locally known accounts as selectable rows and starts a login for the chosen
 * one. Appearance is set through public fields before the dialog is created. onCreate binds the
 * views, and applyStyles copies onto them any field not left at its -1 or null default. show()
 * then calls loadAccounts, which reads the account list from UnionContext, fills the rows and
 * wires the click handlers, while selectAccount keeps selectedIndex and the check marks in step.
 * The login button hands the selected package to UnionContext.startLogin with the caller's
 * LoginCallback, and DialogListener is told separately whether the user logged in or cancelled.
 */
package com.dalrevex.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.R;
import com.dalrevex.callback.LoginCallback;
import com.dalrevex.model.AccountInfo;
import com.dalrevex.core.UnionContext;
import com.zendevan.library1.util.NetworkUtils;
import com.zendevan.library1.util.PackageUtils;

import java.util.List;

public class AccountDialog extends Dialog {
    private TextView titleView;
    private TextView accountText1;
    private TextView accountText2;
    private TextView accountText3;
    private TextView subTitleView;
    private ImageView iconView1;
    private ImageView iconView2;
    private ImageView iconView3;
    private ImageView checkedView1;
    private ImageView checkedView2;
    private ImageView checkedIcon3;
    private Button loginButton;
    private ImageView closeButton;
    private RelativeLayout layoutAccount1;
    private RelativeLayout layoutAccount2;
    private RelativeLayout layoutAccount3;
    /**
     * Index into the account list of the highlighted row; only 0 to 2 are ever set, one per row.
     */
    private int selectedIndex = 0;
    private LoginCallback callback;
    /**
     * The style fields below are read once by applyStyles during onCreate, so they must be
     * assigned before the first show(); -1 and null mean the layout's own look is kept.
     */
    public String title = null;
    public String subTitle = null;
    public String buttonText = null;
    /**
     * A colour equal to -1 counts as unset, and -1 is also the int value of opaque white
     * (0xFFFFFFFF), so that colour cannot be chosen through these fields.
     */
    public int titleColor = -1;
    public int subTitleColor = -1;
    public int buttonTextColor = -1;
    public int normalColor = -1;
    public int pressedColor = -1;
    public int buttonBgResId = -1;
    public int checkedIconResId = -1;
    public int itemBgResId = -1;
    /**
     * Set true by show() and never reset in this class.
     */
    public boolean showing = false;

    private DialogListener listener;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * The callback receives the outcome of startLogin. It also receives onLoginFailed when the
     * login button is pressed without a network connection.
     */
    public AccountDialog(@NonNull Context context, LoginCallback callback) {
        super(context, R.style.account_dialog);
        this.callback = callback;
    }

    /**
     * Runs on every show(), after onCreate, so the views it touches are already bound. A null or
     * empty list dismisses the dialog at once, before any handler is attached.
     */
    private void loadAccounts() {
        final List<AccountInfo> accounts = UnionContext.getInstance().getAccounts();
        if (accounts == null || accounts.size() <= 0) {
            dismiss();
            return ;
        }
        // Only one row is made visible here from the size; the loop below shows each row that has
        // an account. For example, two accounts end with rows 1 and 2 visible.
        if (accounts.size() == 1) {
            layoutAccount1.setVisibility(View.VISIBLE);
        } else if (accounts.size() == 2) {
            layoutAccount2.setVisibility(View.VISIBLE);
        } else if (accounts.size() >= 3) {
            layoutAccount3.setVisibility(View.VISIBLE);
        }
        layoutAccount1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccount(0);
            }
        });
        layoutAccount2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccount(1);
            }
        });
        layoutAccount3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccount(2);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the callback is told the login failed. The dialog then stays
                // open and the listener is not called.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    if (callback != null) {
                        callback.onLoginFailed();
                    }
                    return;
                }
                // The bounds check keeps the index within the list; e.g. with two accounts and
                // selectedIndex 1, accounts.get(1) supplies the package passed as the login
                // client.
                if (accounts != null && selectedIndex <= accounts.size() - 1) {
                    String client = accounts.get(selectedIndex).getPackageName();
                    UnionContext.getInstance().startLogin(getContext(), client, callback);
                }
                // The listener hears onLogin and the dialog closes whether or not startLogin was
                // reached.
                if (listener != null) {
                    listener.onLogin();
                }
                dismiss();
            }
        });
        // Close dismisses first and then notifies the listener of the cancel.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountDialog.this.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Accounts past the third are ignored; each of the first three fills its own row's icon
        // and name.
        if (accounts != null) {
            for (int i = 0; i < accounts.size(); i++) {
                final AccountInfo account = accounts.get(i);
                if (i == 0) {
                    this.layoutAccount1.setVisibility(View.VISIBLE);
                    bindAccount(account, this.iconView1, this.accountText1);
                } else if (i == 1) {
                    layoutAccount2.setVisibility(View.VISIBLE);
                    bindAccount(account, this.iconView2, this.accountText2);
                } else if (i == 2) {
                    layoutAccount3.setVisibility(View.VISIBLE);
                    bindAccount(account, this.iconView3, this.accountText3);
                }
            }

            // The first row is preselected on each show, so selectedIndex returns to 0 even if
            // another row was chosen before.
            if (accounts.size() > 0) {
                selectAccount(0);
            }
        }
        // Width comes from a dimension resource while height wraps the content.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) getContext().getResources().getDimensionPixelSize(R.dimen.union_login_dialog_width);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * The installed app icon of the account's package is preferred, and a bundled icon chosen by
     * the account's mid is used when none is found. An empty package name leaves the icon
     * untouched, and an empty account name leaves the row text as it was.
     */
    private void bindAccount(AccountInfo account, ImageView iconView, TextView accountView) {
        String client = account.getPackageName();
        if (!TextUtils.isEmpty(client)) {
            Drawable icon = PackageUtils.getAppIcon(getContext(), client);
            if (icon == null) {
                icon = getContext().getResources().getDrawable(getIconResId(account.getMid()));
            }
            iconView.setImageDrawable(icon);
        }

        String name = account.getAccountName();
        if (!TextUtils.isEmpty(name)) {
            accountView.setText(name);
        }
    }

    /**
     * Maps known mid values to bundled drawables; any other value gets the default drawable.
     */
    private int getIconResId(String name) {
        switch (name) {
            case "andwnl" :
                return R.drawable.union_login_app_calendar_belongto_2345;
            case "andsjzs" :
                return R.drawable.union_login_app_market_belongto_2345;
            case "andbs" :
                return R.drawable.union_login_app_browser_belongto_2345;
            case "andgsq" :
                return R.drawable.union_login_app_startinghandak_belongto_2345;
            case "andtqw" :
                return R.drawable.union_login_app_weather_belongto_2345;
            default:
                return R.drawable.union_login_app_default_belongto_2345;
        }
    }

    public void setButtonBackground(int resId) {
        loginButton.setBackgroundResource(resId);
    }

    public void setButtonText(String text) {
        loginButton.setText(text);
    }

    public void setButtonTextColor(int color) {
        loginButton.setTextColor(color);
    }

    /**
     * Builds a two-state background from the pressed shape tinted with pressedColor and the
     * unpressed shape tinted with normalColor. Both resources must be GradientDrawable, or the
     * casts throw ClassCastException.
     */
    public void setButtonColors(int normalColor, int pressedColor) {

        StateListDrawable btnImg = new StateListDrawable();
        GradientDrawable pressedImg = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.shape_union_login_pressed_belongto_uc2345);
        pressedImg.setColor(pressedColor);
        btnImg.addState(new int[] { android.R.attr.state_pressed }, pressedImg);
        GradientDrawable normalImg = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.shape_union_login_normal_belongto_uc2345);
        normalImg.setColor(normalColor);
        btnImg.addState(new int[] { -android.R.attr.state_pressed }, normalImg);
        loginButton.setBackgroundDrawable(btnImg);
    }

    /**
     * An empty title is ignored and the layout's text stays.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * An empty subtitle hides the view rather than leaving a blank line.
     */
    public void setSubTitle(String subTitle) {
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
        }
        subTitleView.setText(subTitle);
    }

    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    /**
     * The same resource is applied to all three rows.
     */
    public void setItemBackground(int resId) {
        layoutAccount1.setBackgroundResource(resId);
        layoutAccount2.setBackgroundResource(resId);
        layoutAccount3.setBackgroundResource(resId);
    }

    public void setCheckedIcon(int resId) {
        checkedView1.setImageResource(resId);
        checkedView2.setImageResource(resId);
        checkedIcon3.setImageResource(resId);
    }

    /**
     * Views must be looked up here before applyStyles, because every setter it calls writes to
     * them. Setters called before the dialog is created would find these fields still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.union_dialog_account);
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        layoutAccount1 = (RelativeLayout) findViewById(R.id.layout_account1);
        iconView1 = (ImageView) findViewById(R.id.img_icon1);
        accountText1 = (TextView) findViewById(R.id.tv_account1);
        checkedView1 = (ImageView) findViewById(R.id.img_checked1);
        layoutAccount2 = (RelativeLayout) findViewById(R.id.layout_account2);
        iconView2 = (ImageView) findViewById(R.id.img_icon2);
        accountText2 = (TextView) findViewById(R.id.tv_account2);
        checkedView2 = (ImageView) findViewById(R.id.img_checked2);
        layoutAccount3 = (RelativeLayout) findViewById(R.id.layout_account3);
        iconView3 = (ImageView) findViewById(R.id.img_icon3);
        accountText3 = (TextView) findViewById(R.id.tv_account3);
        checkedIcon3 = (ImageView) findViewById(R.id.img_checked3);
        loginButton = (Button) findViewById(R.id.btn_login);
        applyStyles();
    }

    /**
     * Text values are trimmed, and the button colours apply only when both normal and pressed
     * colours are set. buttonBgResId is applied after setButtonColors, so when both are given, the
     * resource background replaces the two-colour one.
     */
    private void applyStyles() {
        if (this.title != null) {
            setTitle(this.title.trim());
        }
        if (this.subTitle != null) {
            setSubTitle(this.subTitle.trim());
        }
        if (this.buttonText != null) {
            setButtonText(this.buttonText.trim());
        }
        if (this.titleColor != -1) {
            setTitleColor(this.titleColor);
        }
        if (this.subTitleColor != -1) {
            setSubTitleColor(this.subTitleColor);
        }
        if (this.buttonTextColor != -1) {
            setButtonTextColor(this.buttonTextColor);
        }
        if (this.normalColor != -1 && this.pressedColor != -1) {
            setButtonColors(this.normalColor, this.pressedColor);
        }
        if (this.checkedIconResId != -1) {
            setCheckedIcon(this.checkedIconResId);
        }
        if (this.buttonBgResId != -1) {
            setButtonBackground(this.buttonBgResId);
        }
        if (this.itemBgResId != -1) {
            setItemBackground(this.itemBgResId);
        }
    }

    /**
     * A position outside 0 to 2 still updates selectedIndex but changes no check marks.
     */
    private void selectAccount(int position) {
        this.selectedIndex = position;
        if (position == 0) {
            this.checkedView1.setVisibility(View.VISIBLE);
            this.layoutAccount1.setSelected(true);

            this.checkedView2.setVisibility(View.GONE);
            this.layoutAccount2.setSelected(false);

            this.checkedIcon3.setVisibility(View.GONE);
            this.layoutAccount3.setSelected(false);
        } else if (position == 1) {
            this.checkedView1.setVisibility(View.GONE);
            this.layoutAccount1.setSelected(false);

            this.checkedView2.setVisibility(View.VISIBLE);
            this.layoutAccount2.setSelected(true);

            this.checkedIcon3.setVisibility(View.GONE);
            this.layoutAccount3.setSelected(false);
        } else if (position == 2) {
            this.checkedView1.setVisibility(View.GONE);
            this.layoutAccount1.setSelected(false);

            this.checkedView2.setVisibility(View.GONE);
            this.layoutAccount2.setSelected(false);

            this.checkedIcon3.setVisibility(View.VISIBLE);
            this.layoutAccount3.setSelected(true);
        }
    }

    /**
     * super.show() comes first so that onCreate has run and the views exist before loadAccounts
     * uses them.
     */
    @Override
    public void show() {
        super.show();
        showing = true;
        loadAccounts();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    /**
     * Implemented by the host to learn how the dialog closed: onLogin follows the login button and
     * onCancel the close button.
     */
    public interface DialogListener {

        void onLogin();

        void onCancel();
    }
}

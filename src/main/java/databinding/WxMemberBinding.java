/*
 * Binds the wx_member layout, a LinearLayout root with fourteen required children: a back button,
 * title and header texts, a status text, three price buttons, a tip panel, a tip text, three
 * action buttons and two texts named as buttons. inflate produces the tree from
 * R.layout.wx_member, and bind checks the fourteen ids one after another, so a single absent view
 * stops construction. Every field is a public final reference into the same tree that getRoot
 * returns, so a finished binding never changes.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ko.toeic.categoryword.R;

/**
 * View binding of layout/wx_member.xml, written by hand in the form the viewbinding generator gives.
 */
public final class WxMemberBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;

    public final android.widget.ImageButton btnBack;
    /**
     * The field name differs from its id: it is filled from R.id.act_title, the same id
     * WxPayCodeBinding uses for its title.
     */
    public final android.widget.TextView actTitle;
    public final android.widget.TextView tvHeader;
    public final android.widget.TextView tvSubscriptionStatus;
    public final android.widget.Button btnPrice1;
    public final android.widget.Button btnPrice2;
    public final android.widget.Button btnPrice3;
    /**
     * Typed as LinearLayout, so the view with id tipPanel must be a LinearLayout or a subclass, or
     * bind throws ClassCastException.
     */
    public final android.widget.LinearLayout tipPanel;
    public final android.widget.TextView tvTip;
    public final android.widget.Button btnPurchase;
    public final android.widget.Button btnRestore;
    public final android.widget.Button btnManagePurchase;
    /**
     * Declared as TextView though named like a button. bind looks it up as a TextView, so the
     * layout may use any TextView subclass, Button included.
     */
    public final android.widget.TextView btnAgreement;
    public final android.widget.TextView btnPrivacy;

    private WxMemberBinding(android.widget.LinearLayout rootView, android.widget.ImageButton btnBack, android.widget.TextView actTitle, android.widget.TextView tvHeader, android.widget.TextView tvSubscriptionStatus, android.widget.Button btnPrice1, android.widget.Button btnPrice2, android.widget.Button btnPrice3, android.widget.LinearLayout tipPanel, android.widget.TextView tvTip, android.widget.Button btnPurchase, android.widget.Button btnRestore, android.widget.Button btnManagePurchase, android.widget.TextView btnAgreement, android.widget.TextView btnPrivacy) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.actTitle = actTitle;
        this.tvHeader = tvHeader;
        this.tvSubscriptionStatus = tvSubscriptionStatus;
        this.btnPrice1 = btnPrice1;
        this.btnPrice2 = btnPrice2;
        this.btnPrice3 = btnPrice3;
        this.tipPanel = tipPanel;
        this.tvTip = tvTip;
        this.btnPurchase = btnPurchase;
        this.btnRestore = btnRestore;
        this.btnManagePurchase = btnManagePurchase;
        this.btnAgreement = btnAgreement;
        this.btnPrivacy = btnPrivacy;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for a detached tree: parent null, attach false.
     */
    public static WxMemberBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated with attach false and, if asked, added by addView afterwards.
     * This way bind sees the inflated root itself, not the parent that inflate returns when it
     * attaches.
     */
    public static WxMemberBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wx_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order, and the first null ends the labeled block with id still set to
     * that view's id. For example, if btnPrice2 is absent, btnPrice3 and the later ids are never
     * looked up, and the message names btnPrice2.
     */
    public static WxMemberBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btnBack;
            android.widget.ImageButton btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }
            // Uses the snake_case id act_title, unlike the camelCase ids around it, so the layout
            // must keep that exact id.
            id = R.id.act_title;
            android.widget.TextView actTitle = rootView.findViewById(id);
            if (actTitle == null) {
                break missingId;
            }
            id = R.id.tvHeader;
            android.widget.TextView tvHeader = rootView.findViewById(id);
            if (tvHeader == null) {
                break missingId;
            }
            id = R.id.tvSubscriptionStatus;
            android.widget.TextView tvSubscriptionStatus = rootView.findViewById(id);
            if (tvSubscriptionStatus == null) {
                break missingId;
            }
            id = R.id.btnPrice1;
            android.widget.Button btnPrice1 = rootView.findViewById(id);
            if (btnPrice1 == null) {
                break missingId;
            }
            id = R.id.btnPrice2;
            android.widget.Button btnPrice2 = rootView.findViewById(id);
            if (btnPrice2 == null) {
                break missingId;
            }
            id = R.id.btnPrice3;
            android.widget.Button btnPrice3 = rootView.findViewById(id);
            if (btnPrice3 == null) {
                break missingId;
            }
            id = R.id.tipPanel;
            android.widget.LinearLayout tipPanel = rootView.findViewById(id);
            if (tipPanel == null) {
                break missingId;
            }
            id = R.id.tvTip;
            android.widget.TextView tvTip = rootView.findViewById(id);
            if (tvTip == null) {
                break missingId;
            }
            id = R.id.btnPurchase;
            android.widget.Button btnPurchase = rootView.findViewById(id);
            if (btnPurchase == null) {
                break missingId;
            }
            id = R.id.btnRestore;
            android.widget.Button btnRestore = rootView.findViewById(id);
            if (btnRestore == null) {
                break missingId;
            }
            id = R.id.btnManagePurchase;
            android.widget.Button btnManagePurchase = rootView.findViewById(id);
            if (btnManagePurchase == null) {
                break missingId;
            }
            id = R.id.btnAgreement;
            android.widget.TextView btnAgreement = rootView.findViewById(id);
            if (btnAgreement == null) {
                break missingId;
            }
            id = R.id.btnPrivacy;
            android.widget.TextView btnPrivacy = rootView.findViewById(id);
            if (btnPrivacy == null) {
                break missingId;
            }
            // Argument order must match the constructor's parameter order. Several neighbours
            // share a type, such as the three price buttons, so swapping two would still compile
            // but bind the wrong views.
            return new WxMemberBinding((android.widget.LinearLayout) rootView, btnBack, actTitle, tvHeader, tvSubscriptionStatus, btnPrice1, btnPrice2, btnPrice3, tipPanel, tvTip, btnPurchase, btnRestore, btnManagePurchase, btnAgreement, btnPrivacy);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

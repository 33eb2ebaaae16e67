/*
 * Binds the membership layout, a LinearLayout root, to twenty-one typed child fields. These cover
 * the title and description texts, six price buttons, tip, discount and other panels, agreement
 * and instruction links, an agreement check, terms text, and manage and buy buttons. inflate
 * builds the tree and passes it to bind, which finds each child by id in field order. It
 * constructs the binding only when every lookup succeeds, and otherwise throws a
 * NullPointerException naming the first id not found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ko.toeic.categoryword.R;

/**
 * View binding of layout/hw_member.xml, written by hand in the form the viewbinding generator gives.
 */
public final class HwMemberBinding implements ViewBinding {
    /**
     * Returned by getRoot; the cast in bind requires the layout root to be a LinearLayout.
     */
    private final android.widget.LinearLayout rootView;

    public final android.widget.ImageButton btnBack;
    public final android.widget.TextView actTitle;
    public final android.widget.TextView tvDescription;
    public final android.widget.TextView tvExpiry;
    /**
     * The six price slots are separate PriceButtonView fields, each with its own required id. A
     * layout with fewer than six of them cannot be bound, and adding a seventh would need a new
     * field, constructor parameter and lookup.
     */
    public final com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice1;
    public final com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice2;
    public final com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice3;
    public final com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice4;
    public final com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice5;
    public final com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice6;
    /**
     * tipPanel and tvTip are bound separately: the panel is a LinearLayout and the text a
     * TextView, each with its own id.
     */
    public final android.widget.LinearLayout tipPanel;
    public final android.widget.TextView tvTip;
    public final android.widget.LinearLayout discountPanel;
    public final android.widget.LinearLayout otherPanel;
    public final android.widget.TextView btnAgreement;
    public final android.widget.TextView btnInstruction;
    public final android.widget.LinearLayout otherPanel2;
    /**
     * agreementCheck is a custom IconTextButton, not a platform CheckBox or Button, so its lookup
     * result is typed to that class.
     */
    public final com.ko.android.customui.button.IconTextButton agreementCheck;
    public final android.widget.TextView tvTerms;
    public final android.widget.Button btnManage;
    public final android.widget.Button btnBuy;

    /**
     * Private, so bind is the only caller, and every argument has passed its null check by then.
     */
    private HwMemberBinding(android.widget.LinearLayout rootView, android.widget.ImageButton btnBack, android.widget.TextView actTitle, android.widget.TextView tvDescription, android.widget.TextView tvExpiry, com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice1, com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice2, com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice3, com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice4, com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice5, com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice6, android.widget.LinearLayout tipPanel, android.widget.TextView tvTip, android.widget.LinearLayout discountPanel, android.widget.LinearLayout otherPanel, android.widget.TextView btnAgreement, android.widget.TextView btnInstruction, android.widget.LinearLayout otherPanel2, com.ko.android.customui.button.IconTextButton agreementCheck, android.widget.TextView tvTerms, android.widget.Button btnManage, android.widget.Button btnBuy) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.actTitle = actTitle;
        this.tvDescription = tvDescription;
        this.tvExpiry = tvExpiry;
        this.btnPrice1 = btnPrice1;
        this.btnPrice2 = btnPrice2;
        this.btnPrice3 = btnPrice3;
        this.btnPrice4 = btnPrice4;
        this.btnPrice5 = btnPrice5;
        this.btnPrice6 = btnPrice6;
        this.tipPanel = tipPanel;
        this.tvTip = tvTip;
        this.discountPanel = discountPanel;
        this.otherPanel = otherPanel;
        this.btnAgreement = btnAgreement;
        this.btnInstruction = btnInstruction;
        this.otherPanel2 = otherPanel2;
        this.agreementCheck = agreementCheck;
        this.tvTerms = tvTerms;
        this.btnManage = btnManage;
        this.btnBuy = btnBuy;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static HwMemberBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes have no container to apply to until the
        // view is added somewhere.
        return inflate(inflater, null, false);
    }

    public static HwMemberBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached so root is the layout's own LinearLayout. Inflating attached
        // would return the parent and send it through bind's cast instead.
        View root = inflater.inflate(R.layout.hw_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HwMemberBinding bind(View rootView) {
        int id;
        // Before each lookup, id is set to the view about to be searched, so a break leaves id
        // naming the missing one. Because the checks follow field order, a layout missing both
        // btnPrice3 and btnBuy reports btnPrice3.
        missingId: {
            id = R.id.btnBack;
            android.widget.ImageButton btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.act_title;
            android.widget.TextView actTitle = rootView.findViewById(id);
            if (actTitle == null) {
                break missingId;
            }
            id = R.id.tvDescription;
            android.widget.TextView tvDescription = rootView.findViewById(id);
            if (tvDescription == null) {
                break missingId;
            }
            id = R.id.tvExpiry;
            android.widget.TextView tvExpiry = rootView.findViewById(id);
            if (tvExpiry == null) {
                break missingId;
            }
            // All six price buttons are looked up as PriceButtonView; a view with one of these ids
            // that is of another class fails at this assignment rather than at the null check.
            id = R.id.btnPrice1;
            com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice1 = rootView.findViewById(id);
            if (btnPrice1 == null) {
                break missingId;
            }
            id = R.id.btnPrice2;
            com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice2 = rootView.findViewById(id);
            if (btnPrice2 == null) {
                break missingId;
            }
            id = R.id.btnPrice3;
            com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice3 = rootView.findViewById(id);
            if (btnPrice3 == null) {
                break missingId;
            }
            id = R.id.btnPrice4;
            com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice4 = rootView.findViewById(id);
            if (btnPrice4 == null) {
                break missingId;
            }
            id = R.id.btnPrice5;
            com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice5 = rootView.findViewById(id);
            if (btnPrice5 == null) {
                break missingId;
            }
            id = R.id.btnPrice6;
            com.ko.toeic.categoryword.root.setting.member.PriceButtonView btnPrice6 = rootView.findViewById(id);
            if (btnPrice6 == null) {
                break missingId;
            }
            // The panel lookups from here through otherPanel2 are typed as LinearLayout, so the
            // views with these ids in the layout must be of that class.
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
            id = R.id.discountPanel;
            android.widget.LinearLayout discountPanel = rootView.findViewById(id);
            if (discountPanel == null) {
                break missingId;
            }
            id = R.id.otherPanel;
            android.widget.LinearLayout otherPanel = rootView.findViewById(id);
            if (otherPanel == null) {
                break missingId;
            }
            id = R.id.btnAgreement;
            android.widget.TextView btnAgreement = rootView.findViewById(id);
            if (btnAgreement == null) {
                break missingId;
            }
            id = R.id.btnInstruction;
            android.widget.TextView btnInstruction = rootView.findViewById(id);
            if (btnInstruction == null) {
                break missingId;
            }
            id = R.id.otherPanel2;
            android.widget.LinearLayout otherPanel2 = rootView.findViewById(id);
            if (otherPanel2 == null) {
                break missingId;
            }
            // Same required-view rule as the others: a missing agreementCheck stops the binding
            // even though every price button was found.
            id = R.id.agreementCheck;
            com.ko.android.customui.button.IconTextButton agreementCheck = rootView.findViewById(id);
            if (agreementCheck == null) {
                break missingId;
            }
            id = R.id.tvTerms;
            android.widget.TextView tvTerms = rootView.findViewById(id);
            if (tvTerms == null) {
                break missingId;
            }
            id = R.id.btnManage;
            android.widget.Button btnManage = rootView.findViewById(id);
            if (btnManage == null) {
                break missingId;
            }
            // btnBuy is the last lookup, so its absence is reported only when all twenty earlier
            // views are present.
            id = R.id.btnBuy;
            android.widget.Button btnBuy = rootView.findViewById(id);
            if (btnBuy == null) {
                break missingId;
            }
            // Reached only when all twenty-one lookups found a view, so no public field of the
            // binding is null.
            return new HwMemberBinding((android.widget.LinearLayout) rootView, btnBack, actTitle, tvDescription, tvExpiry, btnPrice1, btnPrice2, btnPrice3, btnPrice4, btnPrice5, btnPrice6, tipPanel, tvTip, discountPanel, otherPanel, btnAgreement, btnInstruction, otherPanel2, agreementCheck, tvTerms, btnManage, btnBuy);
        }
        // Only a break gets here. With id still holding R.id.tvTerms, for example, the message
        // ends in id/tvTerms.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

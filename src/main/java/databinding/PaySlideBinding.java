/*
 * Holds typed references to the four views of the pay_slide layout, which has a LinearLayout root:
 * two text views and two buttons. Both inflate overloads build the view tree from
 * R.layout.pay_slide and hand it to bind. bind looks each child up by id in a fixed order and
 * builds the instance only when all four are found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ko.toeic.categoryword.R;

/**
 * View binding of layout/pay_slide.xml, written by hand in the form the viewbinding generator gives.
 */
public final class PaySlideBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;

    public final android.widget.TextView tvName;
    public final android.widget.TextView tvPrice;
    public final android.widget.Button btnPay;
    public final android.widget.Button btnQrPay;

    private PaySlideBinding(android.widget.LinearLayout rootView, android.widget.TextView tvName, android.widget.TextView tvPrice, android.widget.Button btnPay, android.widget.Button btnQrPay) {
        this.rootView = rootView;
        this.tvName = tvName;
        this.tvPrice = tvPrice;
        this.btnPay = btnPay;
        this.btnQrPay = btnQrPay;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams
     * until the view is added to a container.
     */
    public static PaySlideBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always passes false for attach, so a non-null parent only supplies layout params.
     * When attachToParent is true the root is added with addView afterwards, so parent must then
     * be non-null.
     */
    public static PaySlideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pay_slide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * If a lookup returns null, break leaves the labeled block with id still holding that view's
     * id, so the exception names the first absent view, e.g. tvPrice when only tvName was found.
     */
    public static PaySlideBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.tvName;
            android.widget.TextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }
            id = R.id.tvPrice;
            android.widget.TextView tvPrice = rootView.findViewById(id);
            if (tvPrice == null) {
                break missingId;
            }
            id = R.id.btnPay;
            android.widget.Button btnPay = rootView.findViewById(id);
            if (btnPay == null) {
                break missingId;
            }
            id = R.id.btnQrPay;
            android.widget.Button btnQrPay = rootView.findViewById(id);
            if (btnQrPay == null) {
                break missingId;
            }
            return new PaySlideBinding((android.widget.LinearLayout) rootView, tvName, tvPrice, btnPay, btnQrPay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

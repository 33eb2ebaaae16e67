/*
 * Lists in-app products and starts a purchase when a row is tapped. onLoad inflates the layout,
 * shows the progress bar and asks BillingManager for products. The products callback fills the
 * list and hides the spinner, and the error callback shows the message instead. A tap goes through
 * itemClickListener to handleItemClick, then to a purchase of the product at that index.
 */
package com.ko.toeic.categoryword.root.main.under;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import billing.BillingManager;

import com.huawei.hms.iap.entity.ProductInfo;

import com.ko.android.debug.BuildFlags;
import com.ko.toeic.categoryword.R;

public class UnderInAppView extends AbstractUnderView {

    ListView listView;
    ProgressBar progressBar;
    TextView messageView;

    public UnderInAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDestroy() {
        // refreshList dereferences listView, so it must not run after this.
        super.onDestroy();
        listView = null;
        itemClickListener = null;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        inflate(getContext(), R.layout.layout_under_inapp, this);
        listView = (ListView) findViewById(R.id.list);
        listView.setScrollingCacheEnabled(false);
        // itemClickListener is a field initializer, so it is already set once construction ends.
        listView.setOnItemClickListener(itemClickListener);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        messageView = (TextView) findViewById(R.id.message);
        progressBar.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
        loadProducts();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View v, int position,
                                long id) {
            handleItemClick(UnderInAppView.this, position);
        }
    };

    static void handleItemClick(UnderInAppView underView, int position) {
        underView.showItemDetail(position);
    }

    private void loadProducts() {
        // Debug builds skip billing, so no adapter is ever set.
        if (BuildFlags.isDebugBuild()) {
            return;
        }
        // setup is given the host activity, so setHostActivity must be called before onLoad.
        BillingManager.getInstance().setup(getHostActivity());
        BillingManager.getInstance().setOnErrorListener(new BillingManager.OnErrorListener() {
            @Override
            public void onError(String s) {
                Toast.makeText(getContext(), s, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(GONE);
                messageView.setVisibility(VISIBLE);
                messageView.setText(s);
            }
        });

        BillingManager.getInstance().queryProducts(new BillingManager.ProductsListener() {
            @Override
            public void onProductsLoaded(List<ProductInfo> products) {
                List<String> rows = new ArrayList<>();
                for (ProductInfo product : products) {
                    // Each row shows the name and the price on two lines.
                    rows.add(product.getProductName() + "\n" + product.getPrice());
                }
                progressBar.setVisibility(GONE);
                listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
            }
        });
    }

    private void showItemDetail(int position) {
        // The list index is reused as an index into getProducts, so that list must be in the order
        // the rows were built from.
        BillingManager.getInstance().purchase(getHostActivity(), BillingManager.getInstance().getProducts().get(position));
    }

    public void refreshList() {
        // The adapter is set only in onProductsLoaded, so before that this does nothing.
        if (listView.getAdapter() != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }
}

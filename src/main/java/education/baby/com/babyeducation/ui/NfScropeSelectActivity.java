/*
 * Shows the notification scopes (classes) as a checkable list and returns the picked set to
 * whoever listens on the bus. onCreate requests the scopes through GetNfInfoPresenter. scopesInfo
 * swaps in the returned rows, and tapping a row toggles its membership in a shared selection set.
 * NfScropeAdapter reads both the current list and that set to draw each row's check state. Confirm
 * posts the set under the "nf_scrope_list" tag and closes, but only when something is selected.
 */
package education.baby.com.babyeducation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.NfScrope;
import education.baby.com.babyeducation.entry.NfScropeInfo;
import education.baby.com.babyeducation.entry.NfTypeInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.GetNfInfoPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通知范围选择
 */
public class NfScropeSelectActivity extends BaseActivity implements GetNfInfoPresenter.GetNfInfoView {

    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.class_list_view)
    ListView scropeListView;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;

    private NfScropeAdapter nfScropeAdapter;
    private GetNfInfoPresenter getNfInfoPresenter;
    /**
     * Selected scopes; membership and toggling go through NfScrope's equals and hashCode, since
     * this is a HashSet.
     */
    private Set<NfScrope> selectNfScropes = new HashSet<>();
    /**
     * Read directly by the adapter, so reassigning it in scopesInfo is enough for the next
     * notifyDataSetChanged to show the new rows.
     */
    private List<NfScrope> nfScropes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        ButterKnife.bind(this);
        titleView.setText("");
        nfScropeAdapter = new NfScropeAdapter();
        scropeListView.setAdapter(nfScropeAdapter);
        getNfInfoPresenter = new GetNfInfoPresenter(this);
        scropeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NfScrope nfScrope = (NfScrope) nfScropeAdapter.getItem(position);
                // Tapping a selected row removes it and tapping an unselected one adds it;
                // redrawing then updates every row's check box from the set.
                if (selectNfScropes.contains(nfScrope)) {
                    selectNfScropes.remove(nfScrope);
                } else {
                    selectNfScropes.add(nfScrope);
                }
                nfScropeAdapter.notifyDataSetChanged();
            }
        });
        getNfInfoPresenter.getScopesInfo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey());
    }

    @OnClick({R.id.confirm_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                // With nothing selected the tap does nothing and the screen stays open.
                if (selectNfScropes != null && selectNfScropes.size() > 0) {
                    // The set object itself is posted under this tag, and the screen finishes
                    // right after.
                    BusProvider.getInstance().post("nf_scrope_list", selectNfScropes);
                    finish();
                }
                break;
        }
    }

    @Override
    public void scopesInfo(NfScropeInfo nfScropeInfo) {
        try {
            if (isRequestSuccess(nfScropeInfo.getMessages())) {
                // The returned rows replace the list only on a successful response; exceptions
                // while reading it go to requestFailure.
                nfScropes = nfScropeInfo.getData().getResponse().getRows();
                nfScropeAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void typeSInfo(NfTypeInfo nfTypeInfo) {

    }

    /**
     * Inner class, so it reads the activity's nfScropes and selectNfScropes directly rather than
     * holding its own copies.
     */
    public class NfScropeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nfScropes.size();
        }

        @Override
        public Object getItem(int location) {
            return nfScropes.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled: a new row is inflated and gets a ViewHolder stored in its
            // tag, while a reused row takes its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(NfScropeSelectActivity.this).inflate(R.layout.item_my_class, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NfScrope nfScrope = nfScropes.get(position);
            holder.classNameView.setText(nfScrope.getClassName());
            // The check state is set both ways on every bind so a recycled row never keeps the
            // previous item's state.
            if (selectNfScropes.contains(nfScrope)) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.class_name_view)
            TextView classNameView;
            @Bind(R.id.checkbox)
            CheckBox checkbox;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}

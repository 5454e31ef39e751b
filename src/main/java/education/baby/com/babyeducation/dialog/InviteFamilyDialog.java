/*
 * On creation the sheet binds its views, installs the row click handler and starts a
 * GetParentsRelationsPresenter request, acting as that presenter's view for progress, errors and
 * the result. The result replaces relations and sets a plain ArrayAdapter of their names built in
 * the same order, so a tapped row's position indexes relations directly. Callbacks that arrive
 * after the views are unbound are ignored or dropped.
 */
package education.baby.com.babyeducation.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.NetworkEntry.ParentsRelationsResult;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.GetParentsRelationsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the relations a parent can have to the child (爸爸, 妈妈...), loaded from
 * the server. The picked relation is posted on the bus: its name on "paren_relations" and its id
 * on "parent_relations_id".
 */
public class InviteFamilyDialog extends BottomDialog implements GetParentsRelationsPresenter.GetParentsRelationView {
    @Bind(R.id.loading_view)
    ProgressBar loadingView;
    @Bind(R.id.relation_list_view)
    ListView relationListView;

    /**
     * Starts empty and is replaced, not copied, by the server's rows; the list view's positions
     * follow its order.
     */
    private List<ParentsRelationsResult.DataBean.ResponseBean.RowsBean> relations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflate(inflater, container, R.layout.dialog_invite_family);
        // Installed before loading starts; rows can be tapped only after relationsInfo has filled
        // relations and set the adapter.
        relationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParentsRelationsResult.DataBean.ResponseBean.RowsBean relation = relations.get(position);
                BusProvider.getInstance().post("paren_relations", relation.getName());
                // The name is posted first and the id second, so subscribers on both keys receive
                // the same pick before the sheet closes.
                BusProvider.getInstance().post("parent_relations_id", Integer.valueOf(relation.getId()));
                dismiss();
            }
        });
        // Loading starts at once; the answer comes back through relationsInfo or the error
        // callbacks below.
        new GetParentsRelationsPresenter(this).getRelations();
        return rootView;
    }

    @OnClick(R.id.cancel_btn)
    public void onClick() {
        dismiss();
    }

    /**
     * The answer may come after the sheet was closed; it is then dropped.
     */
    @Override
    public void relationsInfo(ParentsRelationsResult item) {
        if (relationListView == null) {
            return;
        }
        // A message from the server means there is no list to show: the first message is toasted
        // and the current list is left as it is.
        if (item.getMessages() != null && item.getMessages().size() > 0) {
            toast(item.getMessages().get(0));
            return;
        }
        relations = item.getData().getResponse().getRows();
        List<String> names = new ArrayList<>();
        for (ParentsRelationsResult.DataBean.ResponseBean.RowsBean relation : relations) {
            names.add(relation.getName());
        }
        // Names are added in the order of relations, so the adapter's positions match the list
        // used on tap.
        relationListView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_relation, names));
    }

    @Override
    public void showProgress() {
        // Views are null once onDestroyView has unbound them, so progress calls that arrive after
        // the sheet closes are ignored.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noNetwork() {
        toast("网络未连接,请检查网络设置");
    }

    @Override
    public void requestFailure() {
        toast("请求失败,请稍后重试");
    }

    /**
     * getActivity is null once the fragment is detached, and toasts are dropped then.
     */
    private void toast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}

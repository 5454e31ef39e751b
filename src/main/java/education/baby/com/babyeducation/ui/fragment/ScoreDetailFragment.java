/*
 * Shows the score items of one student for one class score record, as rows of name and score. The
 * page reads both records from its arguments and asks the score presenter for the details once,
 * when its view is built. A successful answer replaces the list with its rows.
 */
package education.baby.com.babyeducation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.BaseListAdapter;
import education.baby.com.babyeducation.entry.ClassScoreInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassScoreResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ScoreDetailResultInfo;
import education.baby.com.babyeducation.entry.StudentInfo;
import education.baby.com.babyeducation.presenter.ScorePresenter;

/**
 * 一个学生某次成绩的各项（ScoreDetailActivity 的一页）
 */
public class ScoreDetailFragment extends BaseFragment implements ScorePresenter.ScoreView {

    private ScoreItemAdapter scoreItemAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_detail, container, false);
        scoreItemAdapter = new ScoreItemAdapter();
        ((ListView) view.findViewById(R.id.list_view)).setAdapter(scoreItemAdapter);
        // Both arguments must be present: the request needs the id of the score record and the id
        // of the student.
        StudentInfo studentInfo = getArguments().getParcelable("student_info");
        ClassScoreInfo scoreInfo = getArguments().getParcelable("class_score_info");
        new ScorePresenter(this).getScoreDatail(scoreInfo.getId(), studentInfo.getId());
        return view;
    }

    @Override
    public void scoreDetail(ScoreDetailResultInfo result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                // Clearing before adding keeps the list to this answer's rows only.
                scoreItemAdapter.clear();
                scoreItemAdapter.addAll(result.getData().getResponse().getRows());
                scoreItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // A null answer or a missing field in it ends in the generic failure toast instead of
            // a crash.
            requestFailure();
        }
    }

    @Override
    public void scoreList(ClassScoreResultInfo resultInfo, boolean isUpdate) {

    }

    @Override
    public void updateError(boolean isUpdate) {

    }

    private class ScoreItemAdapter extends BaseListAdapter<ScoreDetailResultInfo.DataBean.ResponseBean.RowsBean> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses the platform two-line list row, with the item name on the first line and
                // its score on the second.
                convertView = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(getItem(position).getScore());
            return convertView;
        }
    }
}

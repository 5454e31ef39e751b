/*
 * Renders leave requests as list rows, each with a status label on a matching badge background and
 * a summary line built from the qingjia_content string template. Items come from the
 * BaseListAdapter base through getItem. Rows are recycled with a ViewHolder stored in the view
 * tag. The summary names the student in the teacher build and gives the leave start date in the
 * other build.
 */
package education.baby.com.babyeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.QingjiaInfo;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;

import java.util.Date;

public class QingjiaAdapter extends BaseListAdapter<QingjiaInfo>{
    private Context context ;
    public QingjiaAdapter(Context context){
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when nothing is recycled, and caches the bound holder in the tag so later
        // binds skip the lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_qingjia,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        QingjiaInfo info = getItem(position);
        // Status codes 0 to 4 map in order to not submitted, pending review, approved, not
        // approved and withdrawn. Each code has its own badge drawable behind the text.
        switch (info.getStatus()){
            case 0:
                holder.stateView.setText("未提交");
                holder.stateView.setBackgroundResource(R.drawable.ic_bg_weitijiao);
                break;
            case 1:
                holder.stateView.setText("待审核");
                holder.stateView.setBackgroundResource(R.drawable.ic_bg_daishenhe);
                break;
            case 2:
                holder.stateView.setText("已同意");
                holder.stateView.setBackgroundResource(R.drawable.ic_bg_ok);
                break;
            case 3:
                holder.stateView.setText("未批准");
                holder.stateView.setBackgroundResource(R.drawable.ic_bg_weipizhun);
                break;
            case 4:
                holder.stateView.setText("已撤销");
                holder.stateView.setBackgroundResource(R.drawable.ic_bg_yicehui);
                break;
        }

        String content = context.getResources().getString(R.string.qingjia_content);
        // The template takes two values, and count is turned into a String before formatting. In
        // the teacher build ("2") the values are the student's name and the count. Otherwise they
        // are the begin time, read as epoch milliseconds and formatted as month and day in Chinese
        // style, followed by the count.
        if(AppCommonValue.CLIENT_ID.equals("2")){
            holder.contentView.setText(String.format(content,
                    info.getStudentName(),info.getCount()+""));
        }else {
            String time = DateUtil.DateToString(new Date(info.getBeginTime()),DateStyle.MM_DD_CN);
            holder.contentView.setText(String.format(content,time,info.getCount()+""));
        }
        return convertView;
    }
    static class ViewHolder{
        @Bind(R.id.tip_four)
        ImageView tipFour;
        @Bind(R.id.content_view)
        TextView contentView;
        @Bind(R.id.state_view)
        TextView stateView;
        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}

package com.weltaren.android.utt.ui.schoolmatechat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.chat.expr.ChatTextViewEx;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;
import com.weltaren.android.utt.ui.schoolmatechat.deleteslide.OnDeleteListioner;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the schoolmate chat list; rows are built from SourceDateList, which is held by
 * reference rather than copied.
 */
public class SchoolmateChatAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<SchoolmateChatBeen02> SourceDateList;
    private Bitmap bitmap;
    private String imgUrl;
    private boolean delete = false;
    private OnDeleteListioner mOnDeleteListioner;

    public SchoolmateChatAdapter(Context context, List<SchoolmateChatBeen02> list) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.SourceDateList = list;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner) {
        this.mOnDeleteListioner = onDeleteListioner;
    }

    public boolean isDelete() {
        return delete;
    }

    /**
     * Replaces the backing list and redraws; the caller's list is kept by reference, so later
     * changes to it show on the next redraw.
     */
    public void updateListView(List<SchoolmateChatBeen02> list) {
        this.SourceDateList = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.SourceDateList.size();
    }

    public Object getItem(int position) {
        return SourceDateList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or recycles one row; every field is set on each call because a recycled view still
     * carries the previous row's values.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The unread count is stored as a string and parsed here, so a null or non-numeric value
        // throws NumberFormatException before any view work.
        final int num = Integer.parseInt(SourceDateList.get(position).getSchoolmate_chat_num());
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_schoolmate_chat, null);
            viewHolder = new ViewHolder();
            viewHolder.schoolmate_chat_num = (TextView) convertView.findViewById(R.id.schoolmate_chat_num);
            viewHolder.schoolmate_chat_name = (TextView) convertView.findViewById(R.id.schoolmate_chat_name);
            viewHolder.schoolmate_chat_content = (ChatTextViewEx) convertView.findViewById(R.id.schoolmate_chat_content);
            viewHolder.schoolmate_chat_time = (TextView) convertView.findViewById(R.id.schoolmate_chat_time);
            viewHolder.schoolmate_chat_img = (CircleImageView) convertView.findViewById(R.id.schoolmate_chat_img);
            viewHolder.delete_action = (TextView) convertView.findViewById(R.id.delete_action);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A zero count hides the badge; counts above 99 are capped so the badge shows "99", while
        // 1 to 99 show the stored text.
        if (num == 0){
            viewHolder.schoolmate_chat_num.setVisibility(View.GONE);
        }else{
            viewHolder.schoolmate_chat_num.setVisibility(View.VISIBLE);
            if (num > 99) {
                viewHolder.schoolmate_chat_num.setText("99");
            }else{
                viewHolder.schoolmate_chat_num.setText(SourceDateList.get(position).getSchoolmate_chat_num());
            }
        }
        viewHolder.schoolmate_chat_name.setText(SourceDateList.get(position).getSchoolmate_chat_name());
        viewHolder.schoolmate_chat_content.insertGif(this.SourceDateList.get(position).getSchoolmate_chat_content());
        String shoolmate_chat_time = this.SourceDateList.get(position).getSchoolmate_chat_time();
        // Calls length() on the time, so a null time throws here even though isOldTimeFormat
        // accepts null.
        System.out.println("****schoolmate_chat_time***" + shoolmate_chat_time.length());
        // Only 13-digit millisecond values are colored and formatted; other strings are shown
        // unchanged with whatever color the recycled view had.
        if (!isOldTimeFormat(shoolmate_chat_time)) {
            try {
                if (isToday(Long.parseLong(shoolmate_chat_time))) {
                    viewHolder.schoolmate_chat_time.setTextColor(mContext.getResources().getColor(R.color.btn_bg));
                } else {
                    viewHolder.schoolmate_chat_time.setTextColor(mContext.getResources().getColor(R.color.gray));
                }
                shoolmate_chat_time = TimeUtil.getSchoolChatTime(Long.parseLong(shoolmate_chat_time));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        viewHolder.schoolmate_chat_time.setText(shoolmate_chat_time);
        Log.i("Size", new StringBuilder(String.valueOf(viewHolder.schoolmate_chat_time.getTextSize())).toString());
        ImageMemoryCache mImageCache;
        // Role 2 and role 4 rows show fixed images from the memory cache; every other role,
        // including the default of 1, loads the row's own head image.
        switch (SourceDateList.get(position).getRole()) {
            case 2:
                mImageCache = ImageMemoryCache.create(mContext);
                viewHolder.schoolmate_chat_img.setImageBitmap(mImageCache.getBitmapFromUrl("DEFAULT_CORNER_IMG_URL"));
                break;
            case 4:
                mImageCache = ImageMemoryCache.create(mContext);
                viewHolder.schoolmate_chat_img.setImageBitmap(mImageCache.getBitmapFromUrl("DEFAULT_LOGO_IMG_URL"));
                break;
            default:
                imgUrl = SourceDateList.get(position).getSchoolmate_chat_img();
                HeadImage.displayHeadimg(viewHolder.schoolmate_chat_img, imgUrl, SourceDateList.get(position).getStudentId(), 1, mContext);
                break;
        }
        // A new listener is attached on every bind so a recycled row reports its current position,
        // not an old one.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteListioner != null) {
                    mOnDeleteListioner.onDelete(position);
                }
            }
        };
        viewHolder.delete_action.setOnClickListener(mOnClickListener);
        return convertView;
    }

    @Override
    public int getSectionForPosition(int i) {
        return SourceDateList.get(i).getSchoolmate_chat_name().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {

        for (int i = 0; i < getCount(); i++) {
            String sortStr = SourceDateList.get(i).getSchoolmate_chat_name();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    class ViewHolder {
        private TextView schoolmate_chat_num;
        private TextView schoolmate_chat_name;
        private ChatTextViewEx schoolmate_chat_content;
        private TextView schoolmate_chat_time;
        private CircleImageView schoolmate_chat_img;
        private TextView delete_action;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    // Only 13-digit millisecond timestamps are converted; anything else is shown as it is.
    public boolean isOldTimeFormat(String time) {
        // Null and empty values count as old format, as do 16-character values and any length
        // other than 13.
        if (time == null || "".equalsIgnoreCase(time)) {
            return true;
        }
        if (time.length() == 16) {
            return true;
        }
        if (time.length() != 13) {
            return true;
        }
        return false;
    }

    /**
     * Compares the calendar days of now and the timestamp as yyyyMMdd integers in the default time
     * zone; only a difference of 0 counts as today.
     */
    public boolean isToday(long timeLong) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date today = new Date(System.currentTimeMillis());
        Date otherDay = new Date(timeLong);
        int temp = Integer.parseInt(format.format(today)) - Integer.parseInt(format.format(otherDay));
        boolean isToday = false;
        switch (temp) {
            case 0:
                isToday = true;
                break;
            default:
                isToday = false;
                break;
        }
        return isToday;
    }
}

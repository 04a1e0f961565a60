/*
 * Fills a list of teaching days: each row is one map of OrderBean values, and each value's time
 * category (0, 1 or 2) selects the morning, noon or night section it fills. A section shows the
 * free places and a booking button whose state comes from the adapter-wide isEnable flag and from
 * whether the order already has an order-item ID. Clicks go out through the two callback
 * interfaces: booking passes the order ID to ConfirmOrder, and cancelling passes the order ID and
 * item ID to CancelOrder. The row's date and weekday come from the course time of the entries in
 * its map.
 */
package com.solmevan.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmevan.client.R;
import com.solmevan.client.entity.OrderBean;
import com.solmevan.client.utils.ToolUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 该适配器集合了教练的上午、中午、晚上的教练教学时间
 */
public class TeachingTimeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so getCount reads the list's current size; keys of each map are never
     * read, only its values.
     */
    private List<Map<String, OrderBean>> orderList;
    private ConfirmOrder myConfrim;
    private CancelOrder myCancel;
    /**
     * Fixed at construction and applied to every section of every row; when false, no booking
     * button is enabled.
     */
    private boolean isEnable;

    public TeachingTimeAdapter(Context context, List<Map<String, OrderBean>> orderList, ConfirmOrder myConfrim, CancelOrder myCancel, boolean isEnable) {
        this.context = context;
        this.orderList = orderList;
        this.myConfrim = myConfrim;
        this.myCancel = myCancel;
        this.isEnable = isEnable;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no data item, so callers that need an order must use the callbacks rather
        // than getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; without a view holder every lookup below runs
        // again on each bind.
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = View.inflate(context, R.layout.teacher_working_item, null);
        }
        // An empty map leaves all three sections hidden by the GONE calls below, so nothing from
        // an earlier day stays on screen.
        Map<String, OrderBean> order_map = orderList.get(position);
        TextView practiceTime = (TextView) view.findViewById(R.id.practice_time);
        TextView practiceWeek = (TextView) view.findViewById(R.id.practice_week);
        RelativeLayout morningRL = (RelativeLayout) view.findViewById(R.id.morningRL);
        RelativeLayout noonRL = (RelativeLayout) view.findViewById(R.id.noonRL);
        RelativeLayout nightRL = (RelativeLayout) view.findViewById(R.id.nightRL);

        TextView morningSurplus = (TextView) view.findViewById(R.id.surplus_morning);
        TextView noonSurplus = (TextView) view.findViewById(R.id.surplus_noon);
        TextView nightSurplus = (TextView) view.findViewById(R.id.surplus_night);
        //上下午预约
        TextView morningBook = (TextView) view.findViewById(R.id.order_morning);
        TextView noonBook = (TextView) view.findViewById(R.id.order_noon);
        TextView nightBook = (TextView) view.findViewById(R.id.order_night);
        //上下午预约取消
        TextView morningCancel = (TextView) view.findViewById(R.id.cancel_morning);
        TextView noonCancel = (TextView) view.findViewById(R.id.cancel_noon);
        TextView nightCancel = (TextView) view.findViewById(R.id.cancel_night);
        // 复用的行先隐藏各时段，本日没有的时段不显示上一天的内容
        morningRL.setVisibility(View.GONE);
        noonRL.setVisibility(View.GONE);
        nightRL.setVisibility(View.GONE);

        // Each entry fills at most one section; if two entries share a time category, the later
        // one overwrites the earlier section's text and listeners.
        Iterator<Map.Entry<String, OrderBean>> ite = order_map.entrySet().iterator();
        while (ite.hasNext()) {
            final Map.Entry<String, OrderBean> entry = ite.next();
            final OrderBean order = entry.getValue();
            // The listeners capture this entry's order, which is why it is final; each click
            // reports the order shown in that section, not the last one iterated.
            View.OnClickListener confrimListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    myConfrim.confirm(order.getOrder_ID());

                }
            };
            View.OnClickListener cancelListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The cancel button is visible only in the booked state below, so this
                    // callback normally gets a non-empty item ID.
                    myCancel.cancel(order.getOrder_ID(), order.getOrderItem_ID());

                }
            };

            // Set once per entry, so the row ends up showing the course time of the last entry
            // iterated.
            practiceTime.setText(order.getCourseTime());

            // DateFormat.parse reads from the start of the text and ignores anything after a
            // complete year-month-day, so a course time with a trailing clock time still parses.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd");
            try {
                String weekOfDate = ToolUtils
                        .getWeekOfDate(sdf.parse(order.getCourseTime()));
                practiceWeek.setText(weekOfDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Values other than 0, 1 and 2 fall to the default branch, and that entry sets no
            // section.
            switch (order.getTimeCate_ID()) {
                case 0:

                    morningRL.setVisibility(View.VISIBLE);
                    // With getRestStudents() returning 3 this shows 还有3个空位.
                    morningSurplus.setText("还有" + order.getRestStudents() + "个空位");
                    morningBook.setOnClickListener(confrimListener);

                    morningCancel.setOnClickListener(cancelListener);

                    // Three states: adapter enabled and no item ID gives an enabled 预约 button with
                    // cancel hidden; enabled with an item ID gives a disabled 已预约 button with
                    // cancel shown; adapter disabled gives a disabled 预约 button with cancel
                    // hidden.
                    if (isEnable) {
                        if (TextUtils.isEmpty(order.getOrderItem_ID())) {
                            morningBook.setText("预约");
                            morningBook.setEnabled(true);
                            morningBook.setBackgroundResource(R.drawable.booking_cart_btn_02);
                            morningCancel.setVisibility(View.INVISIBLE);
                        } else {
                            morningBook.setText("已预约");
                            morningBook.setEnabled(false);
                            morningBook.setBackgroundResource(R.drawable.booking_cart_btn_01);
                            morningCancel.setVisibility(View.VISIBLE);
                        }
                    } else {

                        morningBook.setText("预约");
                        morningBook.setEnabled(false);
                        morningBook.setBackgroundResource(R.drawable.order_btn03);
                        morningCancel.setVisibility(View.INVISIBLE);
                    }

                    break;
                // Same three-state logic as the morning section, applied to the noon views.
                case 1:

                    noonRL.setVisibility(View.VISIBLE);
                    noonSurplus.setText("还有" + order.getRestStudents() + "个空位");
                    noonBook.setOnClickListener(confrimListener);

                    noonCancel.setOnClickListener(cancelListener);

                    if (isEnable) {
                        if (TextUtils.isEmpty(order.getOrderItem_ID())) {
                            noonBook.setText("预约");
                            noonBook.setEnabled(true);
                            noonBook.setBackgroundResource(R.drawable.booking_cart_btn_02);
                            noonCancel.setVisibility(View.INVISIBLE);
                        } else {
                            noonBook.setText("已预约");
                            noonBook.setEnabled(false);
                            noonBook.setBackgroundResource(R.drawable.booking_cart_btn_01);
                            noonCancel.setVisibility(View.VISIBLE);
                        }
                    } else {

                        noonBook.setText("预约");
                        noonBook.setEnabled(false);
                        noonCancel.setVisibility(View.INVISIBLE);
                        noonBook.setBackgroundResource(R.drawable.order_btn03);
                    }

                    break;
                // Same three-state logic again, for the night views.
                case 2:

                    nightRL.setVisibility(View.VISIBLE);
                    nightSurplus.setText("还有" + order.getRestStudents() + "个空位");
                    nightBook.setOnClickListener(confrimListener);
                    nightCancel.setOnClickListener(cancelListener);
                    if (isEnable) {
                        if (TextUtils.isEmpty(order.getOrderItem_ID())) {
                            nightBook.setText("预约");
                            nightBook.setEnabled(true);
                            nightCancel.setVisibility(View.INVISIBLE);
                            nightBook.setBackgroundResource(R.drawable.booking_cart_btn_02);
                        } else {
                            nightBook.setText("已预约");
                            nightBook.setEnabled(false);
                            nightCancel.setVisibility(View.VISIBLE);
                            nightBook.setBackgroundResource(R.drawable.booking_cart_btn_01);
                        }
                    } else {

                        nightBook.setText("预约");
                        nightBook.setEnabled(false);
                        nightCancel.setVisibility(View.INVISIBLE);
                        nightBook.setBackgroundResource(R.drawable.order_btn03);
                    }

                    break;
                default:

                    break;
            }
        }
        return view;
    }


    /**
     * Implemented by the screen that owns the list; receives the order ID of the section whose
     * booking button was tapped.
     */
    public interface ConfirmOrder {
        public void confirm(String orderID);
    }

    /**
     * Receives both IDs so the booked item can be identified within its order.
     */
    public interface CancelOrder {
        public void cancel(String orderID, String orderItemId);
    }


}

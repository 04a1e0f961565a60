/*
 * A dialog with two tappable text options and an optional title row, which reports taps to a
 * ChooseDialogListener. Both constructors inflate the layout and bind the views immediately, so
 * the title and option setters can be called before show().
 */
package com.solmevan.client.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solmevan.client.R;
import com.solmevan.client.inter.ChooseDialogListener;

public class RegisterChooseDialog extends Dialog implements View.OnClickListener {

    TextView paizhao;
    TextView xiangce;
    TextView title_image;
    TextView title_text;
    View title_layout;
    ChooseDialogListener chooseDialogListener;
    Context context;

    public RegisterChooseDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RegisterChooseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    /**
     * The setters below rely on the views found here. Only paizhao and xiangce get click handling;
     * the title row is display only.
     */
    public void init() {
        this.setContentView(R.layout.dialog_reg_choose);
        paizhao = (TextView) this.findViewById(R.id.paizhao);
        xiangce = (TextView) this.findViewById(R.id.xiangce);
        title_image = (TextView) this.findViewById(R.id.title_image);
        title_text = (TextView) this.findViewById(R.id.title_text);
        title_layout = this.findViewById(R.id.title_layout);
        paizhao.setOnClickListener(this);
        xiangce.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTitleText(int id) {
        title_text.setText(id);
    }

    /**
     * Applies the resource as the view's background, not as its text.
     */
    public void setTitleImage(int id) {
        title_image.setBackgroundResource(id);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * whole title row.
     */
    public void setTitleVisible(int visibility) {
        title_layout.setVisibility(visibility);
    }

    public void setFirstText(int resid) {
        paizhao.setText(resid);
    }

    public void setSecondText(int resid) {
        xiangce.setText(resid);
    }

    /**
     * May be set or replaced at any time. Taps made while no listener is set are ignored.
     */
    public void setListener(ChooseDialogListener chooseDialogListener) {
        this.chooseDialogListener = chooseDialogListener;
    }

    /**
     * Dispatches by view id: paizhao calls onFirstClick and xiangce calls onSecondClick. The
     * dialog never dismisses itself here, so the listener must do that if needed.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.paizhao:
                if (chooseDialogListener != null) {
                    chooseDialogListener.onFirstClick();
                }
                break;
            case R.id.xiangce:
                if (chooseDialogListener != null) {
                    chooseDialogListener.onSecondClick();
                }
                break;
            default:
                break;
        }
    }

}

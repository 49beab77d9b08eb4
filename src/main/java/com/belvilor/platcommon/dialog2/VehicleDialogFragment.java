/*
 * A DialogFragment for entering a vehicle plate number through the parkingwang PopupKeyboard.
 * onViewCreated clears the window background and attaches the keyboard to the InputView and to
 * this dialog. It colors the lock-type button according to its state and hides the keyboard when
 * input completes or switches to letters. The OK button dismisses the fragment and then hands the
 * InputView's current number to the NumberInputListener set through setNumberListener, if there is
 * one. The listener is a plain field and is not kept when the fragment is re-created.
 */
package com.belvilor.platcommon.dialog2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belvilor.platcommon.wisdom.R;
import com.parkingwang.keyboard.view.InputView;

/**
 * 车牌输入框Dialog
 */
public class VehicleDialogFragment extends DialogFragment
{
    // 数字输入监听
    private NumberInputListener numberListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_vehicle, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // DialogFragment creates its dialog before inflating the view, so the window exists here;
        // with a transparent background, only the inflated layout is drawn.
        Window window = getDialog().getWindow();
        // 透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        InputView inputView = (InputView)view.findViewById(R.id.input_view);
        Button lockType = (Button)view.findViewById(R.id.lock_type);

        // 初始化键盘
        com.parkingwang.keyboard.PopupKeyboard keyboard = new com.parkingwang.keyboard.PopupKeyboard(getContext());
        // Binds the keyboard to inputView and this fragment's dialog; the listeners below hide it
        // again through the same dialog's window.
        keyboard.attach(inputView, getDialog());

        // Keeps the keyboard's OK key visible.
        keyboard.getKeyboardEngine().setHideOKKey(false);

        // 绑定锁定类型按钮，按状态切换文字颜色
        keyboard.getController().setDebugEnabled(true).bindLockTypeProxy(new com.parkingwang.keyboard.KeyboardInputController.ButtonProxyImpl(lockType)
        {
            @Override
            public void onNumberTypeChanged(boolean locked)
            {
                super.onNumberTypeChanged(locked);
                // Locked shows light green text and unlocked shows black; the call to super keeps
                // the proxy's default handling of the button.
                if (locked)
                {
                    lockType.setTextColor(VehicleDialogFragment.this.getResources().getColor(android.R.color.holo_green_light));
                }
                else
                {
                    lockType.setTextColor(VehicleDialogFragment.this.getResources().getColor(android.R.color.black));
                }
            }
        });

        keyboard.getController().addOnInputChangedListener(new com.parkingwang.keyboard.OnInputChangedListener()
        {
            @Override
            public void onCompleted(String number, boolean useLetter)
            {
                // Hides the keyboard once the plate is complete; the number is only read when OK
                // is pressed.
                keyboard.dismiss(VehicleDialogFragment.this.getDialog().getWindow());
            }

            @Override
            public void onChanged(String number, boolean useLetter)
            {
                // The keyboard is also hidden as soon as an edit reports useLetter, not only on
                // completion.
                if (useLetter)
                {
                    keyboard.dismiss(VehicleDialogFragment.this.getDialog().getWindow());
                }
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // dismissAllowingStateLoss does not throw after the host has saved its state; the
                // listener then receives the InputView's current number, whether complete or not.
                dismissAllowingStateLoss();

                if (numberListener != null)
                {
                    numberListener.onNumberSelected(inputView.getNumber());
                }
            }
        });
    }

    /**
     * 显示Dialog
     * 
     * @param fragmentManager Fragment管理器
     */
    public void showDialog(FragmentManager fragmentManager)
    {
        // Uses the fragment's own tag as the transaction tag, which is null before the fragment is
        // first added.
        super.show(fragmentManager, getTag());
    }

    /**
     * 设置数字监听
     * 
     * @param numberListener 数字监听对象
     */
    public void setNumberListener(NumberInputListener numberListener)
    {
        this.numberListener = numberListener;
    }

    /**
     * 回调，输出车牌
     */
    public interface NumberInputListener
    {
        // 数字选择
        void onNumberSelected(String number);
    }
}

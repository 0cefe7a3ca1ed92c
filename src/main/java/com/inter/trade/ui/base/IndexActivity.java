/*
 * Hosts one feature screen, chosen by an integer index that the launching intent passes under
 * INDEX_KEY. onCreate reads the index and, on a first creation, asks createFragment to build a
 * fragment from the intent's extras and places it in func_container. createFragment returns a
 * login fragment whenever the user is not logged in. Otherwise it maps the index to a feature
 * fragment, and some cases add keys to the extras bundle first. Any child activity result of 100
 * closes the screen.
 */
package com.inter.trade.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;

import com.inter.trade.R;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.ui.buyswipcard.BuySwipCardPayMainFragment;
import com.inter.trade.ui.checking.LoginFragment;
import com.inter.trade.ui.coupon.CouponFirstFragment;
import com.inter.trade.ui.cridet.CridetCardFragment;
import com.inter.trade.ui.express.ExpressGridFragment;
import com.inter.trade.ui.gamerecharge.GameRechargeMainFragment;
import com.inter.trade.ui.main.ShoppingMallMainFragment;
import com.inter.trade.ui.msshop.MsShopMainFragment;
import com.inter.trade.ui.order.OrderPayFragment;
import com.inter.trade.ui.order.OrderQureyFragment;
import com.inter.trade.ui.qmoney.QMoneyPayMainFragment;
import com.inter.trade.ui.returndaikuan.ReturnDaikuanFragment;
import com.inter.trade.ui.smsreceivepayment.SmsReceivePaymentMainFragment;
import com.inter.trade.ui.telephone.TelephonePayMainFragment;
import com.inter.trade.ui.tfbcard.TFBcardMainFragment;
import com.inter.trade.ui.transfer.TransfeiMainFragment;
import com.inter.trade.ui.wallet.WalletFragment;
import com.inter.trade.ui.waterelectricgas.WaterElectricGasMainFragment;

public class IndexActivity extends BaseManageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_func_layout);
        int index = 0;
        if (getIntent() == null) {
            index = 0;
        } else {
            // A missing extra gives 0, which has no case in createFragment's switch.
            index = getIntent().getIntExtra("INDEX_KEY", 0);
        }
        // The fragment is added only on a first creation, because after a restore the fragment
        // manager re-creates the fragment that was added before.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.func_container,
                    createFragment(index, getIntent().getExtras()));
            transaction.commit();
        }
        setStatusBarTint(IndexActivity.this);
    }

    /**
     * Builds the fragment for an index and hands the bundle to the chosen fragment's factory
     * method or constructor. For example, index 12 with a logged-in user gives
     * TelephonePayMainFragment with the bundle unchanged.
     */
    public Fragment createFragment(int index, Bundle bundle) {
        Fragment fragment = null;
        // This check runs before the index is read, so every index opens the login screen until
        // LoginHelper.sIsLogin is set.
        if (!LoginHelper.sIsLogin) {
            // 登陆
            fragment = new LoginFragment();
            return fragment;
        }
        switch (index) {
        // 信用卡
            case 1:
                fragment = CridetCardFragment.newInstance(bundle);
                break;

            // 转账
            case 2:
                fragment = TransfeiMainFragment.newInstance(bundle);
                break;

            // 钱包
            case 3:
                fragment = WalletFragment.newInstance(bundle);
                break;

            case 4:
                fragment = ReturnDaikuanFragment.newInstance(bundle);
                break;

            // 优惠券
            case 5:
                fragment = CouponFirstFragment.newInstance(bundle);
                break;

            // 订单支付
            case 6:
                fragment = OrderPayFragment.newInstance(bundle);
                break;

            // 订单查询
            case 7:
                // Writes the query marker into the bundle before the order query fragment receives
                // it, so that fragment gets this key along with the intent's extras.
                bundle.putString("HISTYORY_KEYI", "query");
                fragment = OrderQureyFragment.newInstance(bundle);
                break;
            // 快递
            case 8:
                fragment = ExpressGridFragment.newInstance(bundle);
                break;

            // Indices 11, 12 and 15 all open the same telephone payment fragment with an unchanged
            // bundle.
            case 11:
                fragment = TelephonePayMainFragment.newInstance(bundle);
                break;
            case 12:
                fragment = TelephonePayMainFragment.newInstance(bundle);
                break;
            case 15:
                fragment = TelephonePayMainFragment.newInstance(bundle);
                break;
            // Q币
            case 14:
                fragment = QMoneyPayMainFragment.newInstance(bundle);
                break;

            case 16:
                fragment = BuySwipCardPayMainFragment.newInstance(bundle);
                break;

            // Differs from index 11 only by setting islauchinguide to true before the telephone
            // fragment is created.
            case 127: {// 点击手机充值时的引导界面用的
                bundle.putBoolean("islauchinguide", true);
                fragment = TelephonePayMainFragment.newInstance(bundle);
            }
                break;

            // 水电燃气
            case 119:
                // Unlike the other cases, this one uses a constructor that takes the bundle rather
                // than a newInstance method.
                fragment = new WaterElectricGasMainFragment(bundle);
                break;

            case 120:
                fragment = TFBcardMainFragment.newInstance(bundle);
                break;

            // 短信收款
            case 128:
                fragment = SmsReceivePaymentMainFragment.newInstance(bundle);
                break;

            // 游戏充值
            case 115:
                fragment = GameRechargeMainFragment.newInstance(bundle);
                break;

             //商城
            case 125:
            	fragment = ShoppingMallMainFragment.newInstance(bundle);
            	break;
            case 126:
                 // Reuses the credit card fragment of index 1, but first tags the bundle with the
                 // paytype value so the fragment receives this entry's payment type.
                 bundle.putString("paytype", "paytype_fulinmen");
                fragment = CridetCardFragment.newInstance(bundle);
                break;
            case 129:
                fragment = MsShopMainFragment.newInstance(bundle);
                break;
            // Indices with no case, such as 0, 9, 10 and 13, leave fragment null, and that null is
            // what the method returns.
            default:
                break;
        }
        return fragment;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a result of 100 from any launched activity finishes
        // this one, whatever the requestCode.
        if (resultCode == 100) {
            finish();
        }
    }
}

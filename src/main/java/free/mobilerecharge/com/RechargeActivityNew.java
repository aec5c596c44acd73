/*
 * Shows the recharge options as tabs. setupViewPager builds a list of titles from two config
 * flags, with mobile recharge first and Paytm transfer second. That list is passed to
 * TabsPagerAdapter for the pages and to setupIndicator for a matching tab strip that is bound to
 * the same ViewPager. If both flags are off, the list is empty and no tabs appear.
 */
package free.mobilerecharge.com;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bribetra.sdk.BannerView;

import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.adapter.TabsPagerAdapter;
import free.mobilerecharge.com.controller.OfflineInfoManager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class RechargeActivityNew extends BaseActivity
{
	private Toolbar toolbar;
	private TabsPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	private void setupViewPager()
	{
		List<String> titles = new ArrayList<>();

		// A tab is added only when its flag is present and equals "1", ignoring case. If reading
		// the config throws, "Mobile Recharge" is appended to any titles already added.
		try
		{
			if (!TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getMobileRechargeStatus()) && OfflineInfoManager.getInstance().getInfo().getConfig().getMobileRechargeStatus().equalsIgnoreCase("1"))
				titles.add("Mobile Recharge");

			if (!TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getPaytmStatus()) && OfflineInfoManager.getInstance().getInfo().getConfig().getPaytmStatus().equalsIgnoreCase("1"))
				titles.add("Paytm Transfer");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			titles.add("Mobile Recharge");
		}

		pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), titles);

		viewPager = findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		// The offscreen limit is set to the page count, so every tab's page is kept alive and is
		// not rebuilt when the user switches tabs.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		// The page change callbacks are empty; ViewPagerHelper.bind in setupIndicator keeps the
		// tab strip in step with the pager.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int i, float v, int i1)
			{
			}

			@Override
			public void onPageSelected(int i)
			{
			}

			@Override
			public void onPageScrollStateChanged(int i)
			{
			}
		});

		setupIndicator(titles);
	}

	/**
	 * setupViewPager must run after setContentView, and it assigns viewPager before setupIndicator
	 * uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recharge_new);
		toolbar = findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.txtRecharge));

		BannerView adView = findViewById(R.id.adView);
		LinearLayout layAdContainer = findViewById(R.id.AdContainer1);

		if(AppUtils.isInternetAvailable(this))
		{
			RewardApplication.getInstance().displayBanner(adView, layAdContainer);
		}
		else
		{
			layAdContainer.setVisibility(View.GONE);
		}

		setupViewPager();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The indicator and the pager share the same titles list, so their tab counts always match.
	 * The viewPager field must already be set, because the title click handlers and bind both use
	 * it.
	 */
	private void setupIndicator(final List<String> titles)
	{
		MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator3);
		magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdapter(new CommonNavigatorAdapter()
		{
			@Override
			public int getCount()
			{
				return titles == null ? 0 : titles.size();
			}

			@Override
			public IPagerIndicator getIndicator(Context context)
			{
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				// The indicator line is the navigator height minus a 1dp border at the top and
				// bottom, with corners rounded to half its height. Example: a 30dp navigator gives
				// a 28dp line with a 14dp radius, offset 1dp to sit inside the border.
				float navigatorHeight = context.getResources().getDimension(R.dimen.common_navigator_height);
				float borderWidth = UIUtil.dip2px(context, 1);
				float lineHeight = navigatorHeight - 2 * borderWidth;
				indicator.setLineHeight(lineHeight);
				indicator.setRoundRadius(lineHeight / 2);
				indicator.setYOffset(borderWidth);
				indicator.setColors(Color.parseColor("#1c6c00"));
				return indicator;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index)
			{
				ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
				clipPagerTitleView.setText(titles.get(index));
				clipPagerTitleView.setTextColor(Color.parseColor("#99000000"));
				// ClipPagerTitleView draws the part of the text covered by the indicator in this
				// white clip colour and draws the rest in the text colour.
				clipPagerTitleView.setClipColor(0xffffffff);
				clipPagerTitleView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Tapping a title moves the pager to that tab's index.
						viewPager.setCurrentItem(index);
					}
				});
				return clipPagerTitleView;
			}
		});

		magicIndicator.setNavigator(commonNavigator);

		// Forwards the pager's scroll and selection events to the indicator so that the highlight
		// follows swipes.
		ViewPagerHelper.bind(magicIndicator, viewPager);
	}
}

/*
 * Tests the shop features by driving the real screens: the shop list with refresh, paging, service
 * and area filters and ordering; name search with its saved history; the shop page with photos,
 * call, navigation, favourite and booking; a shop's reviews; and the favourites list. Screens are
 * reached by clicking through from the map or by launching an activity with an "id" extra, and the
 * UI is polled with waitFor until the server's answers show. Several tests first change server
 * state with direct posts (reviews, orders, favourites), so the screen under test must reflect
 * data it did not create itself.
 */
package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hemabrush.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalmetor.hemabrush.photoview.PhotoView;
import com.jalmetor.hemabrush.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

// 作业 18–22：商家列表、按名称搜索和搜索历史、商家页、商家的评价、我的收藏
public class ShopJobsTest extends JobSteps {

	/**
	 * Reads the text of the view with id title from every row, in row order; an empty list gives
	 * an empty result. Lets a test compare whole lists of names at once.
	 */
	private static List<String> titles(ListView list, int title) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows(list); i++) {
			out.add(text(row(list, i), title));
		}
		return out;
	}

	/**
	 * Opens the list from the map's change_img button and waits for exactly 10 rows, the full
	 * first page that the paging checks below rely on.
	 */
	private static SellActivity shopList() {
		map().findViewById(R.id.change_img).performClick();
		SellActivity sell = (SellActivity) next();
		ListView list = (ListView) sell.findViewById(R.id.sellshow);
		waitFor("商家列表第一页", () -> rows(list) == 10);
		return sell;
	}

	/** 商家 shop 的成交数（near_businesses 的 business_order_count） */
	private static int deals(String shop) {
		// Asks for nearby shops at one fixed point, with the user's own position set to that same
		// point, then scans business_info for the id. A missing shop throws, so the ordering loop
		// that calls this cannot spin forever on an absent id.
		JsonObject r = json(post("near_businesses", "longitude", "116.40", "latitude", "39.91", "my_longitude", "116.40", "my_latitude", "39.91"));
		for (JsonElement e : r.getAsJsonObject("data").getAsJsonArray("business_info")) {
			if (e.getAsJsonObject().get("business_id").getAsString().equals(shop)) {
				return e.getAsJsonObject().get("business_order_count").getAsInt();
			}
		}
		throw new AssertionError("附近没有商家 " + shop);
	}

	/** before 之后开始、还在运行的定时任务线程（商家页的图片轮播） */
	private static long carousels(Set<Thread> before) {
		// Counts threads that were not in before, are still alive, and have a
		// ScheduledThreadPoolExecutor class somewhere in their stack. Taking the snapshot first
		// keeps pool threads left over from earlier tests out of the count.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && t.isAlive()
				&& Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().contains("ScheduledThreadPoolExecutor"))).count();
	}

	/**
	 * The search runs on an Enter key-down sent to the box, not on a button. An empty name is used
	 * to reach the empty-input toast.
	 */
	private static void search(SearchActivity search, String name) {
		EditText et = (EditText) search.findViewById(R.id.etsearch);
		et.setText(name);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void shopListRefreshesLoadsMoreAndOpensAShop() {
		SellActivity sell = shopList();
		XListView list = (XListView) sell.findViewById(R.id.sellshow);
		assertEquals("河马洗车王府井店", text(row(list, 0), R.id.selltitle));
		assertEquals("￥25", text(row(list, 0), R.id.sellprice));
		assertEquals("闲", text(row(list, 0), R.id.sellscreen));
		// Load more is offered only while the last page was full. The second page adds 2 rows (10
		// → 12), so after it the offer is gone.
		assertTrue("满 10 行可加载更多", canLoadMore(list));
		loadMore(list);
		waitFor("第二页", () -> rows(list) == 12);
		assertFalse("不满 10 行不再加载更多", canLoadMore(list));
		// Refresh replaces the rows instead of appending, so the count drops back from 12 to 10.
		pullToRefresh(list);
		waitFor("刷新回到第一页", () -> rows(list) == 10);

		// The second row belongs to shop "2"; the id reaches the shop page as a string extra.
		tapRow(list, 1);
		SellAllActivity page = (SellAllActivity) next();
		assertEquals("2", page.getIntent().getStringExtra("id"));
		waitFor("商家页", () -> text(page, R.id.sellname).equals("东单精洗中心"));
	}

	// 18
	@Test
	public void pullingTheShopListShowsAChangedScore() {
		loginNewUser();
		SellActivity sell = shopList();
		XListView list = (XListView) sell.findViewById(R.id.sellshow);
		// 列表开着的时候王府井店多了一条评价，下拉刷新后列表里显示的那一行是新的评分
		review("1", "2.0", "一般", "[]");
		// The expected level is read back from businesses_list after the new 2.0 review, not
		// computed here, so the test does not depend on how the server averages scores.
		String level = json(post("businesses_list", "page", "1")).getAsJsonArray("data").get(0).getAsJsonObject()
				.get("business_star_level").getAsString();
		pullToRefresh(list);
		waitFor("新的评分", () -> text(shown(list, 0), R.id.sellfen)
				.equals(level + "分"));
	}

	@Test
	public void serviceAndAreaFiltersNarrowTheList() {
		loginNewUser();
		SellActivity sell = shopList();
		ListView list = (ListView) sell.findViewById(R.id.sellshow);
		// Choosing the 精洗 service filters the current list, and the service header then shows the
		// chosen name.
		sell.findViewById(R.id.service).performClick();
		sell.findViewById(R.id.tvjing).performClick();
		// 崇文门、德胜门、团结湖三家没有精洗
		waitFor("只有有精洗的商家", () -> rows(list) == 9);
		assertFalse(titles(list, R.id.selltitle).contains("崇文门蒸汽洗车"));
		assertEquals("精洗", text(sell, R.id.tvservice));

		// The area picker lists 5 areas. Picking the first one combines with the service filter
		// still in force, leaving 2 shops; with fewer than 10 rows, load more is not offered.
		sell.findViewById(R.id.quly).performClick();
		ListView areas = (ListView) sell.findViewById(R.id.qulvshow);
		waitFor("区域列表", () -> rows(areas) == 5);
		assertEquals("东城区", text(row(areas, 0), R.id.tvqu));
		tapRow(areas, 0);
		waitFor("东城区有精洗的商家", () -> rows(list) == 2);
		assertEquals(List.of("河马洗车王府井店", "东单精洗中心"), titles(list, R.id.selltitle));
		assertFalse(canLoadMore(list));
		assertEquals("东城区", text(sell, R.id.tvqu));

		// 综合排序：成交多的在前（东单的成交比王府井多）
		while (deals("2") <= deals("1")) {
			order("2", "2");
		}
		// Checks the caption, taken from the first child of the sort bar, before the bar is
		// clicked.
		assertEquals("综合排序", ((TextView) ((ViewGroup) sell.findViewById(R.id.zongly)).getChildAt(0)).getText().toString());
		sell.findViewById(R.id.zongly).performClick();
		waitFor("综合排序", () -> titles(list, R.id.selltitle).equals(List.of("东单精洗中心", "河马洗车王府井店")));
	}

	@Test
	public void searchByNameWithItsHistory() {
		map().findViewById(R.id.search_rlay).performClick();
		SearchActivity search = (SearchActivity) next();
		ListView results = (ListView) search.findViewById(R.id.serchshow);
		ListView history = (ListView) search.findViewById(R.id.lvserch);

		// An empty query only shows a toast; the result list is not touched.
		search(search, "");
		assertEquals("请输入搜索内容", toast());
		search(search, "精洗");
		waitFor("搜索结果", () -> results.isShown() && rows(results) == 1);
		assertEquals(List.of("东单精洗中心"), titles(results, R.id.selltitle));
		// 蒸汽 matches two shops, and the first row must contain the word, which separates the new
		// results from the previous 精洗 result.
		search(search, "蒸汽");
		waitFor("搜索结果", () -> rows(results) == 2 && text(row(results, 0), R.id.selltitle).contains("蒸汽"));
		tapRow(results, 0);
		assertEquals(SellAllActivity.class.getName(), started().getComponent().getClassName());

		// 点搜索框看历史（最新的在前），点一条历史再搜一次
		search.findViewById(R.id.etsearch).performClick();
		assertTrue(history.isShown());
		assertEquals(List.of("蒸汽", "精洗"), titles(history, R.id.serchtv));
		tapRow(history, 1);
		waitFor("再搜精洗", () -> results.isShown() && text(row(results, 0), R.id.selltitle).equals("东单精洗中心"));
		search.findViewById(R.id.etsearch).performClick();
		assertEquals(List.of("精洗", "蒸汽"), titles(history, R.id.serchtv));

		// 长按删一条（重开页面也不在了），清空按钮删全部
		history.getOnItemLongClickListener().onItemLongClick(history, row(history, 1), 1, 1);
		confirm();
		assertEquals(List.of("精洗"), titles(history, R.id.serchtv));
		search.finish();
		SearchActivity again = (SearchActivity) open(SearchActivity.class);
		ListView reopened = (ListView) again.findViewById(R.id.lvserch);
		assertEquals(List.of("精洗"), titles(reopened, R.id.serchtv));
		// deletesql clears every entry after confirmation, leaving 0 rows.
		again.findViewById(R.id.deletesql).performClick();
		confirm();
		assertEquals(0, rows(reopened));
	}

	@Test
	public void searchWithNoMatchSaysSo() {
		// When nothing matches, a toast appears and the history list stays on screen in place of
		// results.
		SearchActivity search = (SearchActivity) open(SearchActivity.class);
		search(search, "没有这家店");
		waitForToast("很抱歉！搜无此内容");
		assertTrue(search.findViewById(R.id.lvserch).isShown());
	}

	// 19
	@Test
	public void searchResultsShowEachShopsStarsAndKeepTheirPlaceOnLoadingMore() {
		loginNewUser();
		// Gives shop 3 a 10.0 review so that its stars differ from those of a shop without
		// reviews.
		review("3", "10.0", "满分", "[]");
		SearchActivity search = (SearchActivity) open(SearchActivity.class);
		XListView results = (XListView) search.findViewById(R.id.serchshow);
		search(search, "洗");
		waitFor("搜索结果第一页", () -> rows(results) == 10);

		// 团结湖（没有评价）的行滚出去后给崇文门（满分）用：星和新行的一样
		List<String> names = titles(results, R.id.selltitle);
		// Calls the adapter's getView for the position of 崇文门蒸汽洗车 but passes the row view of
		// 团结湖蒸汽洗 as the view to reuse, imitating scroll recycling. Each of the five star images
		// must then match a row built fresh, so no star state carries over from the old row.
		View reused = data(results).getView(names.indexOf("崇文门蒸汽洗车"), row(results, names.indexOf("团结湖蒸汽洗")), results);
		View fresh = row(results, names.indexOf("崇文门蒸汽洗车"));
		for (int star : new int[] { R.id.starone, R.id.startwo, R.id.starthree, R.id.starfour, R.id.starfive }) {
			assertEquals(imageOf(fresh.findViewById(star)), imageOf(reused.findViewById(star)));
		}

		// 往下翻再加载更多：列表停在原处，不跳回顶上
		results.setSelection(6);
		waitFor("翻到下面", () -> results.getFirstVisiblePosition() == 6);
		loadMore(results);
		waitFor("第二页", () -> rows(results) == 11);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, results.getFirstVisiblePosition());
	}

	@Test
	public void shopPageShowsTheShopItsPhotosCallAndNavigation() {
		String phone = loginNewUser();
		review("1", "8.0", "洗得很干净", "[]");
		// Fetched before the page opens, so the score on the page can be compared with the
		// server's own value.
		JsonObject detail = json(post("business_detail", "business_id", "1", "user_id", "")).getAsJsonObject("data");

		SellActivity sell = shopList();
		tapRow((ListView) sell.findViewById(R.id.sellshow), 0);
		SellAllActivity page = (SellAllActivity) next();
		waitFor("商家页", () -> text(page, R.id.sellname).equals("河马洗车王府井店"));
		assertEquals("东城区王府井大街88号", text(page, R.id.selladdres));
		assertEquals("河马洗车直营店，蒸汽洗、精洗、水洗都有，地下车库入口旁。", text(page, R.id.sellwen));
		assertEquals("￥35", text(page, R.id.priceone));
		assertEquals("￥80", text(page, R.id.pricetwo));
		assertEquals("￥25", text(page, R.id.pricethree));
		assertEquals("闲", text(page, R.id.sellstatus));
		assertEquals(detail.get("business_star_level").getAsString() + "分", text(page, R.id.pingfen));
		// Shows the reviewer's phone masked as the first 3 digits, four asterisks and everything
		// from index 7; e.g. 13812345678 → 138****5678.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(page, R.id.usernum));
		assertEquals("洗得很干净", text(page, R.id.usertext));
		assertTrue(page.findViewById(R.id.talktalk).isShown());

		// 照片：轮播三张，点开是可缩放的大图
		ViewPager photos = (ViewPager) page.findViewById(R.id.vpage);
		// Waits until the adapter is set and a page view exists before counting the three photos
		// and clicking one.
		waitFor("轮播图", () -> photos.getAdapter() != null && photos.getChildCount() > 0);
		assertEquals(3, photos.getAdapter().getCount());
		photos.getChildAt(0).performClick();
		ImageListShowActivity viewer = (ImageListShowActivity) next();
		// The viewer title is position/total, counted from 1: it reads 1/3 at the start and 3/3
		// after moving to item 2.
		assertEquals("1/3", text(viewer, R.id.head_tv));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.hViewPager);
		pager.setCurrentItem(2);
		assertEquals("3/3", text(viewer, R.id.head_tv));
		assertTrue(viewer.findViewById(R.id.photo_view) instanceof PhotoView);

		// The phone button asks for confirmation first; only after confirm is an ACTION_CALL with
		// a tel URI started.
		page.findViewById(R.id.phoneimg).performClick();
		confirm();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65120001", call.getData().toString());
		// The address row starts ACTION_VIEW with a geo URI made of latitude, longitude and the
		// shop name as query.
		page.findViewById(R.id.llay_addr).performClick();
		Intent navigate = started();
		assertEquals(Intent.ACTION_VIEW, navigate.getAction());
		assertEquals("geo:39.9145,116.4115?q=河马洗车王府井店", navigate.getData().toString());
	}

	// 20
	@Test
	public void leavingAShopPageStopsItsPhotoCarousel() {
		// The thread snapshot is taken before the page is built, so carousels counts only the
		// thread this page starts. A controller is used so the test can run the page's pause, stop
		// and destroy itself.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<SellAllActivity> page = Robolectric.buildActivity(SellAllActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SellAllActivity.class).putExtra("id", "4")).setup();
		waitFor("商家页", () -> text(page.get(), R.id.sellname).length() > 0);
		assertEquals(1, carousels(before));
		page.pause().stop().destroy();
		waitFor("轮播的线程结束", () -> carousels(before) == 0);
	}

	// 20、21：服务器不认识的商家（如已下架）：加载框不一直挡着页面
	@Test
	public void aShopTheServerDoesNotKnowDoesNotKeepTheLoadingDialog() {
		// Shop 99 is unknown to the server. The loading dialog must still close, and the reviews
		// link then gives 商家不存在 without leaving a dialog open.
		SellAllActivity page = (SellAllActivity) launch(new Intent(RuntimeEnvironment.getApplication(), SellAllActivity.class).putExtra("id", "99"));
		waitFor("商家页的加载框关掉", JobSteps::progressGone);
		page.findViewById(R.id.tvlooktalk).performClick();
		next();
		waitForToast("商家不存在");
		assertTrue(progressGone());
	}

	@Test
	public void favouriteOnAndOffIsShownOnReopening() {
		loginNewUser();
		SellAllActivity page = shopPage("4");
		// shou is the unfavourited icon and shoupress the favourited one. Each check uses a
		// freshly opened page, so the state must come from the server.
		assertEquals(R.drawable.shou, imageOf(page.findViewById(R.id.imgcollect)));
		page.findViewById(R.id.imgcollect).performClick();
		waitForToast("收藏成功");
		page.finish();

		SellAllActivity again = shopPage("4");
		assertEquals(R.drawable.shoupress, imageOf(again.findViewById(R.id.imgcollect)));
		again.findViewById(R.id.imgcollect).performClick();
		waitForToast("取消收藏");
		again.finish();
		assertEquals(R.drawable.shou, imageOf(shopPage("4").findViewById(R.id.imgcollect)));
	}

	@Test
	public void loggedOutTheShopPageButtonsOpenTheLoginScreen() {
		// Logged out, both the favourite and the nextone buttons send the user to the login screen
		// instead of acting.
		SellAllActivity page = shopPage("4");
		page.findViewById(R.id.imgcollect).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		page.findViewById(R.id.nextone).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void shopPageOrderNowAndBookingPanel() {
		loginNewUser();
		SellAllActivity page = shopPage("1");
		// Order-now starts the pay screen with the service name, shop id and shop name as extras.
		page.findViewById(R.id.nexttwo).performClick();
		Intent pay = started();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("精洗", pay.getStringExtra("lei"));
		assertEquals("1", pay.getStringExtra("id"));
		assertEquals("河马洗车王府井店", pay.getStringExtra("name"));

		// headimg opens the booking panel; picking the steam wash starts GopayActivity with its
		// name, and deleteshow hides the panel again.
		page.findViewById(R.id.headimg).performClick();
		assertTrue(page.findViewById(R.id.sellallview).isShown());
		page.findViewById(R.id.imgzheng).performClick();
		Intent book = started();
		assertEquals(GopayActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("蒸汽洗车", book.getStringExtra("lei"));
		page.findViewById(R.id.deleteshow).performClick();
		assertFalse(page.findViewById(R.id.sellallview).isShown());

		// 东单精洗中心没有蒸汽洗，忙：下单按钮不能用，预约蒸汽洗提示没有此服务
		SellAllActivity busy = shopPage("2");
		assertEquals("忙", text(busy, R.id.sellstatus));
		assertFalse(busy.findViewById(R.id.nextone).isEnabled());
		busy.findViewById(R.id.headimg).performClick();
		busy.findViewById(R.id.imgzheng).performClick();
		assertEquals("该商家暂无此服务", toast());
	}

	@Test
	public void shopReviewsAllOrWithPhotosWithLoadMore() {
		loginNewUser();
		// One review with a photo goes in first, then ten plain ones. The list is newest first, so
		// row 0 is 评价9.
		String photo = server().baseUrl() + "/images/shop2.png";
		review("11", "10.0", "带图的评价", "[\"" + photo + "\"]");
		for (int i = 0; i < 10; i++) {
			review("11", "6.0", "评价" + i, "[]");
		}
		// The count is read from the server because shop 11 can already hold reviews from other
		// tests.
		String count = json(post("business_detail", "business_id", "11", "user_id", "")).getAsJsonObject("data")
				.get("business_evaluate_count").getAsString();

		SellAllActivity page = shopPage("11");
		assertEquals(count, text(page, R.id.selltalk));
		page.findViewById(R.id.tvlooktalk).performClick();
		TalkActivity talk = (TalkActivity) next();
		ListView list = (ListView) talk.findViewById(R.id.talkshow);
		waitFor("评价第一页", () -> rows(list) == 10);
		assertEquals("全部" + count + "条", text(talk, R.id.alltalk));
		assertEquals("评价9", text(row(list, 0), R.id.talkalltv));
		loadMore(list);
		// The second page brings the total up to 20 rows, or all of them when there are fewer;
		// e.g. a count of 11 gives 11 rows.
		waitFor("加载更多", () -> rows(list) == Math.min(20, Integer.parseInt(count)));

		// The photo tab shows only reviews that have a photo, so every row's imgone is visible.
		// Tapping one passes exactly that URL list to the viewer, which then reads 1/1.
		talk.findViewById(R.id.tvimg).performClick();
		waitFor("有图的评价", () -> rows(list) > 0 && text(row(list, 0), R.id.talkalltv).equals("带图的评价"));
		for (int i = 0; i < rows(list); i++) {
			assertTrue(row(list, i).findViewById(R.id.imgone).getVisibility() == View.VISIBLE);
		}
		row(list, 0).findViewById(R.id.imgone).performClick();
		ImageListShowActivity viewer = (ImageListShowActivity) next();
		assertEquals(List.of(photo), viewer.getIntent().getStringArrayListExtra("image_urls"));
		assertEquals("1/1", text(viewer, R.id.head_tv));
	}

	// 21
	@Test
	public void scrollingTheReviewsRightAfterSwitchingTabsDoesNotCrash() {
		loginNewUser();
		for (int i = 0; i < 10; i++) {
			review("12", "6.0", "评价" + i, "[]");
		}
		TalkActivity talk = (TalkActivity) launch(new Intent(RuntimeEnvironment.getApplication(), TalkActivity.class).putExtra("id", "12"));
		ListView list = (ListView) talk.findViewById(R.id.talkshow);
		waitFor("评价第一页", () -> rows(list) == 10);
		// 点 "有图"，回答到来之前就滑动列表
		talk.findViewById(R.id.tvimg).performClick();
		list.scrollListBy(250);
		waitForToast("暂无评论");
		assertEquals(0, rows(list));
	}

	@Test
	public void myFavouritesOpenAShopPage() {
		loginNewUser();
		// Favourites are added straight through the API with type "1", so the list must load them
		// from the server.
		post("user_collect", "user_id", userId(), "business_id", "7", "type", "1");
		post("user_collect", "user_id", userId(), "business_id", "12", "type", "1");

		CollectActivity collect = (CollectActivity) drawer(R.id.layout_my_collect);
		ListView list = (ListView) collect.findViewById(R.id.collectshow);
		waitFor("我的收藏", () -> rows(list) == 2);
		assertEquals(List.of("洋桥洗车行", "国贸洗车中心"), titles(list, R.id.ctitle));
		tapRow(list, 1);
		SellAllActivity page = (SellAllActivity) next();
		waitFor("商家页", () -> text(page, R.id.sellname).equals("国贸洗车中心"));
		// A page opened from the favourites shows the favourited icon.
		assertEquals(R.drawable.shoupress, imageOf(page.findViewById(R.id.imgcollect)));
	}
}

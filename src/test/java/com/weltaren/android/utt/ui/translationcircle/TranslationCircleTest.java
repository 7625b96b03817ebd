/*
 * Tests the translation circle: its list, posting, praising, replying, deleting, sharing, pictures
 * and a user's own page. Posts, replies and praises are seeded straight through server.call. The
 * app's screens are then driven under Robolectric, with the circle fragment hosted in a plain
 * FragmentActivity, and stored posts are read back through fcircle_queryQuestion. The helpers
 * list, rows and row read adapter positions while skipping headers and footers. png writes a
 * 40-pixel-wide image that shows() later uses to tell a loaded picture from a placeholder.
 * Constants.IP is pointed at an unreachable port to make one send fail, then restored to
 * server.base().
 */
package com.weltaren.android.utt.ui.translationcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.weltaren.android.utt.AppTestSupport;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivityClass;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.photoalbum.PhotoalbumActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class TranslationCircleTest extends AppTestSupport {

	/** Main screen first (its top-right button opens a new post), then the circle in a plain host. */
	private TranslationCircleActivity openCircle() {
		// The main activity is not kept here; the posting test reaches it later through the static
		// MainActivity.myActivity.
		Robolectric.buildActivity(MainActivity.class).setup();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TranslationCircleActivity circle = new TranslationCircleActivity();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circle).commit();
		// Runs the add at once so circle.getView() is non-null before list(circle) reads it.
		host.getSupportFragmentManager().executePendingTransactions();
		// Returns only after the list has its first adapter, so callers can read rows straight
		// away.
		assertTrue(waitFor(() -> list(circle).getAdapter() != null));
		return circle;
	}

	private static ListView list(TranslationCircleActivity circle) {
		return (ListView) circle.getView().findViewById(R.id.lv_translation_circle);
	}

	private static int rows(ListView lv) {
		// A missing adapter counts as zero rows, so waits can poll before the first load. For
		// example, 8 adapter items with one header and one footer give 6 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i as the list shows it. */
	private static View row(ListView lv, int i) {
		// getView with a null convertView builds a fresh view on every call, so tests fetch a row
		// again after a click to see its new state.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static String post(String createrId, String content, String imgPath) {
		// Creates the post directly on the server, bypassing the app. imgPath is a list in which
		// each path ends with "^", so "upload/a.png^upload/b.png^" is two pictures and "" is none.
		return ((JSONObject) server.call("fcircle_createQuestion", "createrId", createrId, "content", content, "imgPath", imgPath).data)
				.getString("questionId");
	}

	private static JSONArray postsOf(String userId) {
		// Passes the same id as viewer and author, with a page size of 50, to read back what that
		// user has stored.
		return (JSONArray) server.call("fcircle_queryQuestion", "userId", userId, "createrId", userId, "loadSize", "50").data;
	}

	private static String id(String mobile) {
		return server.user(mobile).getString("userId");
	}

	private static File png(File file) throws Exception {
		// The camera output path and the media store path can point into a directory that does not
		// exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The width of 40 is the mark that shows() checks.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** "+" -> camera, the given number of times: the camera writes each photo where it was asked to. */
	private static void takePictures(CreateTranslationCircleActivity create, GridView grid, int pictures) throws Exception {
		for (int i = 0; i < pictures; i++) {
			// After i pictures the "+" cell sits at index i, so each tap opens the add dialog.
			grid.performItemClick(null, i, i);
			ShadowDialog.getLatestDialog().findViewById(R.id.img_btn_photo).performClick();
			Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
			// Writes the photo to the EXTRA_OUTPUT path, as a camera app does, and then answers
			// with no data intent.
			png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
			// The count includes the "+" cell. After the first photo it is 2, and after four it is
			// 5, with the fifth cell kept but hidden.
			int count = i + 2;
			assertTrue(waitFor(() -> grid.getAdapter().getCount() == count));
		}
	}

	/** A picture in the phone's media store, as the camera app leaves it. */
	private static void picture(String name) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The resolver's DATA column gives the file path for the new row. Writing the PNG there
		// gives the album a real image to load; a null cursor would fail the test.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			png(new File(c.getString(0)));
		}
	}

	/** Whether the view shows a picture made by png() (not its placeholder). */
	private static boolean shows(ImageView view) {
		// Anything that is not a BitmapDrawable, or has a width other than 40, counts as not yet
		// showing the picture.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 40;
	}

	/** Confirms the dialog that asks. */
	private static void sure() {
		// Clicks the confirm button of whichever dialog opened last.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
	}

	@Test
	public void listShowsNewestPostsWithPicturesPraisesAndRepliesThenPagesOn() {
		server.addUser("13517000011", "abc123", "小林");
		server.addUser("13517000012", "abc123", "小米");
		String lin = id("13517000011");
		for (int i = 1; i <= 6; i++)
			post(lin, "第" + i + "句 sentence " + i, "");
		// Seven posts in all, and this picture post is the newest. The first page is expected to
		// show six rows: this post, then sentences 6 down to 2.
		String pics = post(lin, "Two pictures 两张图", "upload/a.png^upload/b.png^");
		server.call("fcircle_replyQuestion", "replyerId", id("13517000012"), "questionId", pics, "content", "译得好");
		server.call("fcircle_praiseQuestion", "operaterId", id("13517000012"), "questionId", pics, "flag", "1");
		logIn("13517000013", "abc123", "小陈");
		// A third user views the list, so the praise and reply come from someone other than the
		// author.
		ListView lv = list(openCircle());

		assertEquals(6, rows(lv));
		View first = row(lv, 0);
		assertEquals("Two pictures 两张图", text(first, R.id.tv_content));
		assertEquals("小林", text(first, R.id.tv_name));
		assertEquals("小米觉得很赞", text(first, R.id.tv_operaterName));
		assertEquals("小米", text(first.findViewById(R.id.ll_reply), R.id.replyerName));
		assertEquals("译得好", text(first.findViewById(R.id.ll_reply), R.id.replyContent));
		// A post with two pictures shows iv_translation_circle1 and hides iv_translation_circle2.
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_translation_circle1).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.iv_translation_circle2).getVisibility());
		assertEquals("第2句 sentence 2", text(row(lv, 5), R.id.tv_content));
		assertEquals(View.GONE, row(lv, 5).findViewById(R.id.iv_translation_circle).getVisibility());

		// the footer loads the next page, older than the last row
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.performClick();
		// Sentence 1, the only post left off the first page, becomes row 6.
		assertTrue(waitFor(() -> rows(lv) > 6));
		assertEquals("第1句 sentence 1", text(row(lv, 6), R.id.tv_content));
		// Keeps clicking the footer until the no-more-data toast appears; each round waits for
		// either more rows or that toast.
		while (!"亲，没有更多数据了...".equals(ShadowToast.getTextOfLatestToast())) {
			int before = rows(lv);
			footer.performClick();
			assertTrue(waitFor(() -> rows(lv) > before || "亲，没有更多数据了...".equals(ShadowToast.getTextOfLatestToast())));
		}
	}

	@Test
	public void postWithAnAlbumAndACameraPictureShowsAtTheTopOfTheList() throws Exception {
		logIn("13517000021", "abc123", "小周");
		picture("beach.png");
		picture("tree.png");
		TranslationCircleActivity circle = openCircle();

		// The new-post button lives on the main activity, but the intent is started from the
		// circle's host activity, where the test picks it up.
		MainActivity.myActivity.topRight.performClick();
		Intent createIntent = shadowOf(circle.getActivity()).getNextStartedActivityForResult().intent;
		assertEquals(CreateTranslationCircleActivity.class.getName(), createIntent.getComponent().getClassName());
		CreateTranslationCircleActivity create = Robolectric.buildActivity(CreateTranslationCircleActivity.class, createIntent).setup().get();
		int posts = server.calls("fcircle_createQuestion");
		// An empty send is refused by a toast, and the create count stays the same.
		create.findViewById(R.id.right_tv).performClick();
		assertEquals("亲,请输入翻译的内容再发送...", ShadowToast.getTextOfLatestToast());
		assertEquals(posts, server.calls("fcircle_createQuestion"));

		// "+" -> album: the app's own album answers the pick with the chosen picture
		GridView grid = (GridView) create.findViewById(R.id.gv_create_translation_circle);
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.img_btn_albums).performClick();
		Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Android resolves the pick by the type the media store gives its image list
		Intent typed = new Intent(pick).setDataAndType(pick.getData(), pick.resolveType(create.getContentResolver()));
		assertEquals(PhotoalbumActivity.class.getName(), create.getPackageManager().resolveActivity(typed, 0).activityInfo.name);
		PhotoalbumActivity album = Robolectric.buildActivity(PhotoalbumActivity.class,
				new Intent(pick).setClass(create, PhotoalbumActivity.class)).setup().get();
		GridView photos = (GridView) album.findViewById(R.id.gv_content);
		// The two pictures put into the media store at the start; the second of them is chosen.
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(null, 1, 1);
		assertTrue(album.isFinishing());
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		// One picture plus the "+" cell.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2));

		// "+" -> camera: the camera writes its photo where it was asked to
		grid.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.img_btn_photo).performClick();
		Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 3));

		create.findViewById(R.id.ll_yyh).performClick();
		type(create, R.id.et_message, "The early bird catches the worm. 早起的鸟儿有虫吃");
		create.findViewById(R.id.right_tv).performClick();
		assertTrue(waitFor(create::isFinishing));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = postsOf(id("13517000021")).getJSONObject(0);
		assertEquals("The early bird catches the worm. 早起的鸟儿有虫吃", saved.getString("content"));
		assertEquals("1", saved.getString("translationFlag"));
		// imgPathList is stored as a JSON string; each of its two entries must report a positive
		// imgSize.
		JSONArray imgs = JSONArray.parseArray(saved.getString("imgPathList"));
		assertEquals(2, imgs.size());
		for (int i = 0; i < 2; i++)
			assertTrue(imgs.getJSONObject(i).getIntValue("imgSize") > 0);

		// Hands the create screen's result code back to the circle, which is then expected to show
		// the new post as row 0.
		shadowOf(circle.getActivity()).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
		ListView lv = list(circle);
		assertTrue(waitFor(() -> rows(lv) > 0 && "The early bird catches the worm. 早起的鸟儿有虫吃".equals(text(row(lv, 0), R.id.tv_content))));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.iv_translation_circle1).getVisibility());
		assertEquals("小周", text(row(lv, 0), R.id.tv_name));
	}

	@Test
	public void theAddCellShowsAgainWhenOneOfFourPicturesIsTakenOff() throws Exception {
		logIn("13517000081", "abc123", "小蒋");
		CreateTranslationCircleActivity create = Robolectric.buildActivity(CreateTranslationCircleActivity.class).setup().get();
		GridView grid = (GridView) create.findViewById(R.id.gv_create_translation_circle);
		takePictures(create, grid, 4);
		// four pictures: no "+" for a fifth
		View cell = grid.getAdapter().getView(4, null, grid);
		assertEquals(View.GONE, cell.findViewById(R.id.iv_create_translation_circle).getVisibility());
		// one taken off: the grid draws the "+" in that recycled cell, and it shows again
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		grid.performItemClick(null, 0, 0);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.getAdapter().getView(3, cell, grid).findViewById(R.id.iv_create_translation_circle).getVisibility());
	}

	@Test
	public void praiseReplyDeleteAndShareShowInTheList() {
		server.addUser("13517000031", "abc123", "小郑");
		String zheng = id("13517000031");
		String theirs = post(zheng, "Practice makes perfect. 熟能生巧", "upload/x.png^");
		logIn("13517000032", "abc123", "小吴");
		post(id("13517000032"), "Time is money. 时间就是金钱", "");
		TranslationCircleActivity circle = openCircle();
		ListView lv = list(circle);
		assertEquals("Time is money. 时间就是金钱", text(row(lv, 0), R.id.tv_content));
		assertEquals("Practice makes perfect. 熟能生巧", text(row(lv, 1), R.id.tv_content));
		// Only the viewer's own post, which is also the newest, offers deletion.
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_delete_question).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tv_delete_question).getVisibility());

		row(lv, 1).findViewById(R.id.ll_praise).performClick();
		// The praise label and the name line change right after the click; the server's count is
		// waited for separately.
		assertEquals(circle.getString(R.string.i_liked), text(row(lv, 1), R.id.tv_praise));
		assertEquals("小吴觉得很赞", text(row(lv, 1), R.id.tv_operaterName));
		assertTrue(waitFor(() -> "1".equals(postsOf(zheng).getJSONObject(0).getString("praiseCount"))));
		assertTrue(postsOf(zheng).getJSONObject(0).getString("praiseList").contains("小吴"));

		// reply: an empty one is refused, then the sent one shows under the post
		row(lv, 1).findViewById(R.id.ll_comment).performClick();
		View bar = circle.getView().findViewById(R.id.rl_translation_circle);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.findViewById(R.id.btn_translation_circle_sendmsg).performClick();
		assertEquals("请输入内容后再发送...", ShadowToast.getTextOfLatestToast());
		((TextView) bar.findViewById(R.id.et_translation_circle_sendmsg)).setText("说得对，谢谢分享");
		bar.findViewById(R.id.btn_translation_circle_sendmsg).performClick();
		// The reply bar hides once the reply has been sent.
		assertTrue(waitFor(() -> bar.getVisibility() == View.GONE));
		View reply = ((LinearLayout) row(lv, 1).findViewById(R.id.ll_reply)).getChildAt(0);
		assertEquals("小吴", text(reply, R.id.replyerName));
		assertEquals("说得对，谢谢分享", text(reply, R.id.replyContent));
		assertTrue(postsOf(zheng).getJSONObject(0).getString("replyList").contains("说得对，谢谢分享"));

		// a long press on one's own reply deletes it
		reply.performLongClick();
		sure();
		assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.ll_reply).getVisibility());
		// With its only reply deleted, the post stores replyList as an empty string.
		assertEquals("", postsOf(zheng).getJSONObject(0).getString("replyList"));

		// sharing: the panel gets the post, the stand-in posts nothing, so nothing is reported
		row(lv, 1).findViewById(R.id.ll_share).performClick();
		assertEquals("Practice makes perfect. 熟能生巧", UMServiceFactory.getUMSocialService("com.umeng.share")
				.getShareMedia(SHARE_MEDIA.WEIXIN).getShareContent());
		// Opening the share panel sets the post text as the share content, but no share is
		// reported to the server.
		assertEquals(0, server.calls("studentCollect_saveSharePlatform"));

		// one's own post is deleted after the confirmation
		ShadowToast.reset();
		row(lv, 0).findViewById(R.id.tv_delete_question).performClick();
		sure();
		assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("Practice makes perfect. 熟能生巧", text(row(lv, 0), R.id.tv_content));
		// After the delete, the other user's post moves up to row 0 and the viewer has no posts
		// left.
		assertEquals(0, postsOf(id("13517000032")).size());
		assertEquals(theirs, postsOf(zheng).getJSONObject(0).getString("questionId"));
	}

	@Test
	public void aUsersPageListsOnlyThatUsersPosts() {
		server.addUser("13517000041", "abc123", "小何");
		String he = id("13517000041");
		post(he, "Where there is a will, there is a way. 有志者事竟成", "");
		post(he, "Better late than never. 迟做总比不做好", "upload/y.png^upload/z.png^");
		logIn("13517000042", "abc123", "小孙");
		post(id("13517000042"), "Seeing is believing. 眼见为实", "");
		TranslationCircleActivity circle = openCircle();
		ListView lv = list(circle);
		// Row 1 is the other user's newest post, because the viewer's own post was made last.
		assertEquals("小何", text(row(lv, 1), R.id.tv_name));

		row(lv, 1).findViewById(R.id.iv_head).performClick();
		Intent page = shadowOf(circle.getActivity()).getNextStartedActivity();
		assertEquals(OtherPersonTranslationCircleActivity.class.getName(), page.getComponent().getClassName());
		OtherPersonTranslationCircleActivity other = Robolectric.buildActivity(OtherPersonTranslationCircleActivity.class, page).setup().get();
		ListView theirs = (ListView) other.findViewById(R.id.lv_translation_circle);
		// Only that user's two posts are listed, newest first, and the page title shows their
		// name.
		assertTrue(waitFor(() -> rows(theirs) == 2));
		assertEquals("小何", text(other.getWindow().getDecorView(), R.id.theme));
		assertEquals("Better late than never. 迟做总比不做好", text(row(theirs, 0), R.id.tv_content));
		assertEquals("Where there is a will, there is a way. 有志者事竟成", text(row(theirs, 1), R.id.tv_content));
		assertEquals(View.VISIBLE, row(theirs, 0).findViewById(R.id.iv_translation_circle1).getVisibility());
	}

	@Test
	public void picturesOfAPostOpenFullScreenAtTheTappedOne() throws Exception {
		byte[] first = Files.readAllBytes(png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.png")).toPath());
		String a = server.storeFile("a.png", first);
		// Both stored files have the same bytes, so either download can be checked against
		// first.length.
		String b = server.storeFile("b.png", first);
		server.addUser("13517000051", "abc123", "小赵");
		post(id("13517000051"), "A picture is worth a thousand words. 百闻不如一见", a + "^" + b + "^");
		logIn("13517000052", "abc123", "小钱");
		TranslationCircleActivity circle = openCircle();
		ListView lv = list(circle);

		row(lv, 0).findViewById(R.id.iv_translation_circle1).performClick();
		Intent pictures = shadowOf(circle.getActivity()).getNextStartedActivity();
		assertEquals(PictureListActivity.class.getName(), pictures.getComponent().getClassName());
		PictureListActivity list = Robolectric.buildActivity(PictureListActivity.class, pictures).setup().get();
		ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// Tapping iv_translation_circle1 opens the pager at item 1, the second picture, labelled
		// "2/2".
		assertEquals(1, pager.getCurrentItem());
		View page = (View) pager.getAdapter().instantiateItem(pager, 1);
		assertEquals("2/2", text(page, R.id.text_view));
		ImageView image = (ImageView) page.findViewById(R.id.image);
		// The full picture is saved under BIG_IMG_PATH with the stored path as its name, and the
		// wait also needs the image view to show it.
		assertTrue(waitFor(() -> new File(Constants.BIG_IMG_PATH + b).length() == first.length && shows(image)));
		image.performClick();
		assertTrue(list.isFinishing());

		// the single-picture screen shows the full picture of a thumbnail's url (one the pager
		// is not still fetching)
		String c = server.storeFile("c.png", first);
		Intent one = new Intent(BaseApplication.getInstance(), PictureActivityClass.class)
				.putExtra("url", c.replace(".png", "_thumb.png"));
		PictureActivityClass single = Robolectric.buildActivity(PictureActivityClass.class, one).setup().get();
		ImageView picture = (ImageView) single.findViewById(R.id.picture);
		assertTrue(waitFor(() -> new File(Constants.BIG_IMG_PATH + c).length() == first.length && shows(picture)));
		picture.performClick();
		assertTrue(single.isFinishing());
	}

	@Test
	public void praiseIsTakenBackAndActsOnAPostGoneMeanwhileShowTheServersAnswer() {
		server.addUser("13517000061", "abc123", "小冯");
		String feng = id("13517000061");
		String gone = post(feng, "No pains, no gains. 不劳无获", "");
		post(feng, "Actions speak louder than words. 行胜于言", "");
		logIn("13517000062", "abc123", "小褚");
		TranslationCircleActivity circle = openCircle();
		ListView lv = list(circle);

		row(lv, 0).findViewById(R.id.ll_praise).performClick();
		assertTrue(waitFor(() -> "1".equals(postsOf(feng).getJSONObject(0).getString("praiseCount"))));
		row(lv, 0).findViewById(R.id.ll_praise).performClick();
		// A second tap takes the praise back: the label returns to i_like and the names line
		// hides, and then the server's count drops to 0.
		assertEquals(circle.getString(R.string.i_like), text(row(lv, 0), R.id.tv_praise));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.ll_operaterNames).getVisibility());
		assertTrue(waitFor(() -> "0".equals(postsOf(feng).getJSONObject(0).getString("praiseCount"))));

		// the author deletes the older post while it is still in the list
		assertEquals("1", server.call("fcircle_deleteQuestion", "createrId", feng, "questionId", gone).code);
		row(lv, 1).findViewById(R.id.ll_praise).performClick();
		assertTrue(waitFor(() -> "该翻译圈已删除".equals(ShadowToast.getTextOfLatestToast())));
		// Clears the toast so the reply below must produce its own.
		ShadowToast.reset();
		row(lv, 1).findViewById(R.id.ll_comment).performClick();
		View bar = circle.getView().findViewById(R.id.rl_translation_circle);
		((TextView) bar.findViewById(R.id.et_translation_circle_sendmsg)).setText("可惜");
		bar.findViewById(R.id.btn_translation_circle_sendmsg).performClick();
		assertTrue(waitFor(() -> "该翻译圈已删除".equals(ShadowToast.getTextOfLatestToast())));
		// The failed reply closes the bar and adds no reply under the post.
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.ll_reply).getVisibility());
	}

	@Test
	public void aPictureTakenOffBeforeSendingIsNotPosted() throws Exception {
		logIn("13517000071", "abc123", "小卫");
		CreateTranslationCircleActivity create = Robolectric.buildActivity(CreateTranslationCircleActivity.class).setup().get();
		GridView grid = (GridView) create.findViewById(R.id.gv_create_translation_circle);
		// The probe's name has no extension, so what follows "upload/" is just the number the
		// server gave it. With the probe at upload/57, the kept picture is expected at upload/59:
		// the second file stored after the probe.
		int stored = Integer.parseInt(server.storeFile("probe", new byte[1]).substring("upload/".length()));
		takePictures(create, grid, 2);
		// a long press turns on deleting; a tap then takes the picture off
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		grid.performItemClick(null, 0, 0);
		assertEquals(2, grid.getAdapter().getCount());
		type(create, R.id.et_message, "Practice what you preach. 言行一致");
		create.findViewById(R.id.right_tv).performClick();
		assertTrue(waitFor(create::isFinishing));
		JSONArray posted = JSONArray.parseArray(postsOf(id("13517000071")).getJSONObject(0).getString("imgPathList"));
		assertEquals(1, posted.size());
		assertEquals("upload/" + (stored + 2) + ".png", posted.getJSONObject(0).getString("imgPath"));
	}

	@Test
	public void picturesTakenOffAfterAFailedSendAreNotPostedWithTheNextSend() throws Exception {
		logIn("13517000072", "abc123", "小强");
		CreateTranslationCircleActivity create = Robolectric.buildActivity(CreateTranslationCircleActivity.class).setup().get();
		GridView grid = (GridView) create.findViewById(R.id.gv_create_translation_circle);
		takePictures(create, grid, 1);
		type(create, R.id.et_message, "Where there is a will, there is a way.");
		// the first send finds no server
		Constants.IP = "http://127.0.0.1:1/";
		create.findViewById(R.id.right_tv).performClick();
		// The unreachable port makes the send fail with the network-error toast while the screen
		// stays open.
		assertTrue(waitFor(() -> "获取数据失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
		Constants.IP = server.base();
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		// Removes the only picture after the failed send; the stored post then has an empty
		// imgPathList.
		grid.performItemClick(null, 0, 0);
		create.findViewById(R.id.right_tv).performClick();
		assertTrue(waitFor(create::isFinishing));
		assertEquals("", postsOf(id("13517000072")).getJSONObject(0).getString("imgPathList"));
	}
}

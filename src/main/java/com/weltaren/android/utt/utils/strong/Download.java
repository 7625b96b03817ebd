/*
 * Resolves a remote file to a local path chosen by download type, and fetches it only when that
 * path holds no non-empty file. The constructor takes the file name from the text after the last
 * '|' in the url, picks the folder from the type, and stores a listener plus extra objects.
 * performDownload checks the local file and either reports finish at once or hands the work to
 * MyFinalDownload. The static getLocalPath and checkUrl repeat the same mapping for callers
 * without an instance. Every path is checked to stay inside its type's folder.
 */
package com.weltaren.android.utt.utils.strong;

import android.content.Context;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.strong.anotherdl.DownloadInfro;
import com.weltaren.android.utt.utils.strong.anotherdl.Download_native;
import com.weltaren.android.utt.utils.strong.dl.StrongNewDownLoad;
import com.weltaren.android.utt.utils.strong.finaldownload.MyFinalDownload;

import java.io.File;
import java.io.IOException;

/**
 * download 下载
 */
public class Download {
	
	public static final int TYPE_ERROR = -999;
	
	public static final int TYPE_CHAT_IMG = 1;// 对应本地的聊天图片片 （不包含头像）
	public static final int TYPE_CHAT_VOICE = 2;// （不包含头像）
	public static final int TYPE_COLLECT_IMG = 3;// 对应本地收藏的的图片
	public static final int TYPE_COLLECT_VOICE = 4;
	public static final int TYPE_HEADIMG = 5;// 对应本地用户的头像
	public static final int TYPE_COURSE_IMG = 6;// 课程的图片存放路径===对应收藏
	public static final int TYPE_COURSE_VOICE = 7;// 课程的语音存放路径====对应收藏
	public static final int TYPE_CURRENTLESSON_IMG = 8;// 对应选课后的课程中老师的图像存放路径
	public static final int TYPE_CURRENTLESSON_VOICE = 9;
	public static final int TYPE_BIG_IMG = 10;// 大图存放路径
	
	private Context context;
	private boolean isDialog;//是否需要显示进度条，
	
	private String url;//含后缀的全路径
	private int downloadType;//上面提供的类型
	private String filepath;//去掉文件名的路劲
	private String filename;//文件名（含后缀名）
	private DownloadListener listener;
	/**
	 * Extra values passed back unchanged to every listener callback and to the downloader.
	 */
	private Object[] objects;
	
	
	
	public Download(Context context,int downloadType, String url){
		this(context,downloadType,url,DIALOG_NOT);
	}
	
	public Download(Context context, int downloadType, String url,boolean isDialog){
		this(context,downloadType,url,isDialog,null);
	}
	
	public Download(Context context, int downloadType, String url,boolean isDialog,DownloadListener listener){
		this(context,downloadType,url,isDialog,listener,null);
	}
	
	/**
	 * The other constructors chain here, with isDialog defaulting to no dialog and listener to
	 * null.
	 */
	public Download(Context context,int downloadType, String url,boolean isDialog,DownloadListener listener,Object... objects){
		//是否使用android内置的下载管理器还是强制下载
		String version = BaseApplication.getSystemVersion(context);
		// Reads the first character as the major version and the third as the minor one. So
		// "2.2.1" selects the forced downloader, while "4.4" or "2.3" select the native one. A
		// version shorter than three characters that begins with 2 throws here.
		int firstnum = Integer.parseInt(version.substring(0, 1));
		if(firstnum==2){
			int secondnum = Integer.parseInt(version.substring(2, 3));
			if(secondnum==2){
				downloadMethods = DOWNLOADMETHODS_STRONG;
			}else{
				downloadMethods = DOWNLOADMETHODS_NATIVE;
			}
		}else{
			downloadMethods = DOWNLOADMETHODS_NATIVE;
		}
		
		this.context = context;
		this.objects = objects;
		this.isDialog = isDialog;
		this.url = url;
		// fileName reads this.url, so it must run before the next line. For "a/b|pic.jpg" it
		// yields "pic.jpg"; after the replacement no '|' remains, and the whole url would become
		// the name.
		this.filename = fileName();
		this.url = url.replace("|", "%7c");//在url中竖线为非法符号，符号网站会自动转化,所以需要转换一下
		this.downloadType = downloadType;
		// filepath switches on downloadType, so it has to follow the assignment above; otherwise
		// the type is still 0 and the folder is null.
		this.filepath = filepath();//不含文件名
		this.listener = listener;
		
	}
	
	/**
	 * A file already present finishes immediately through all four onFinish overloads. A rejected
	 * path fires all four onFail overloads. Only otherwise does a network download start.
	 */
	public void performDownload(){
		try{
			// True for an existing non-empty file. It throws when the path is blank, is the text
			// "null", or lies outside its folder.
			if(checkUrl()){
				if(listener!=null){
					listener.onFinish();
					listener.onFinish(objects);
					listener.onFinish(filepath+filename);
					listener.onFinish(filepath+filename,objects);
				}
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			if(listener!=null){
				listener.onFail();
				listener.onFail(objects);
				listener.onFail(filepath+filename);
				listener.onFail(filepath+filename,objects);
			}
			return;
		}
		performdownload_afinal();
	}
	
	
	
	
	// 方式1:
	private void performdownload_strong() {
		System.out.println("-----Download----performdownload_strong->"+filepath()+filename);
		//先使用强制下载的方式进行下载
		new StrongNewDownLoad(context, isDialog).download(filepath()+filename, url, listener, objects);
	}
	
	// 方式2:
	private void performdownload_native() {
		//先将url转换为新的url
		url = url.replace(Constants.DOWNLOADPREURL, "");
		url = Constants.DOWNLOADPREURL+url;
		System.out.println("-----Download----url->"+url);
		// The target directory is given relative to ROOT_SYS, with the file name passed
		// separately.
		DownloadInfro infro = new DownloadInfro(url, filepath().replace(Constants.ROOT_SYS, ""), filename);//下载路径不包含文件名
		System.out.println("--performdownload_native--infro----"+infro.toString());
		new Download_native(context, infro, isDialog, listener, objects).startdownload();
	}
	
	//方式3:
	private void performdownload_afinal(){
		System.out.println("-----Download----performdownload_afinal->"+filepath()+filename);
		// Removing the prefix and adding it back leaves it once at the front, e.g. both "x.jpg"
		// and PREFIX+"x.jpg" end up as PREFIX+"x.jpg".
		url = url.replace(Constants.DOWNLOADPREURL, "");
		url = Constants.DOWNLOADPREURL+url;
		// Saves to the typed folder plus file name; the listener and objects go along so the
		// downloader can report the result.
		new MyFinalDownload(isDialog, objects, context, filepath()+filename, url, listener).performDownload();
	}
	
	
	public static final int DOWNLOADMETHODS_NATIVE = 0;
	public static final int DOWNLOADMETHODS_STRONG = 1;
	
	/**
	 * Set in the constructor from the system version.
	 */
	private int downloadMethods = DOWNLOADMETHODS_NATIVE;
	
	
	public static final boolean DIALOG_YES	 = true;//需要加载进度框
	public static final boolean DIALOG_NOT	 = false;//不需要加载进度框
	
	private String fileName(){//含文件名
		// With no '|', lastIndexOf gives -1, so the whole url becomes the name.
		return url.substring(url.lastIndexOf("|")+1);
	}
	
	/**
	 * Maps each type constant to its folder; the course types share the collection folders, and an
	 * unknown type returns null.
	 */
	private String filepath(){//不含文件名
		String filepath = null;
		switch (downloadType) {
		case TYPE_CHAT_IMG:
			filepath = Constants.CHAT_IMAGE_PATH;
			break;
		case TYPE_CHAT_VOICE:
			filepath = Constants.CHAT_VOICE_PATH;
			break;
		case TYPE_COLLECT_IMG:
			filepath = Constants.COLLECTION_IMAGE_PATH;
			break;
		case TYPE_COLLECT_VOICE:
			filepath = Constants.COLLECTION_VOICE_PATH;
			break;
		case TYPE_HEADIMG:
			filepath = Constants.HEADIMG_PATH;
			break;
		case TYPE_COURSE_IMG:
			filepath = Constants.COLLECTION_IMAGE_PATH;
			break;
		case TYPE_COURSE_VOICE:
			filepath = Constants.COLLECTION_VOICE_PATH;
			break;
		case TYPE_CURRENTLESSON_IMG:
			filepath = Constants.CURRENTLESSON_IMG_PATH;
			break;
		case TYPE_CURRENTLESSON_VOICE:
			filepath = Constants.CURRENTLESSON_VOICE_PATH;
			break;
		case TYPE_BIG_IMG:
			filepath = Constants.BIG_IMG_PATH;
			break;
		default:
			break;
		}
		return filepath;
	}
	
	private boolean checkUrl() throws Exception{
		String str = filepath+filename;
		if(str==null){
			throw new Exception("url = null");
		}else if("".equalsIgnoreCase(str.trim())){
			throw new Exception("url = null");
		}else if("null".equalsIgnoreCase(str.trim())){
			throw new Exception("url = null");
		}
		// Rejects names such as "../x" that would resolve outside the type's folder.
		if(!isInsideFolder(filepath, str)){
			throw new Exception("url = " + filename);
		}
		File tof = new File(str);
		if(tof!=null&&tof.exists()&&tof.length()>0){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Same existence test as the instance check, for callers holding only a url and a type.
	 */
	public static boolean checkUrl(String url,int downloadType) throws Exception{
		String str = getLocalPath(downloadType,url);
		File tof = new File(str);
		if(tof!=null&&tof.exists()&&tof.length()>0){
			return true;
		}else{
			return false;
		}
	}
	//获取本地图片路径
	public static String getLocalPath(int downloadType,String url) throws Exception{
		if(url==null){
			throw new Exception("url = null");
		}else if("".equalsIgnoreCase(url.trim())){
			throw new Exception("url = null");
		}else if("null".equalsIgnoreCase(url.trim())){
			throw new Exception("url = null");
		}
		
		String filepath = null;
		
		switch (downloadType) {
		case TYPE_CHAT_IMG:
			filepath = Constants.CHAT_IMAGE_PATH;
			break;
		case TYPE_CHAT_VOICE:
			filepath = Constants.CHAT_VOICE_PATH;
			break;
		case TYPE_COLLECT_IMG:
			filepath = Constants.COLLECTION_IMAGE_PATH;
			break;
		case TYPE_COLLECT_VOICE:
			filepath = Constants.COLLECTION_VOICE_PATH;
			break;
		case TYPE_HEADIMG:
			filepath = Constants.HEADIMG_PATH;
			break;
		case TYPE_COURSE_IMG:
			filepath = Constants.COLLECTION_IMAGE_PATH;
			break;
		case TYPE_COURSE_VOICE:
			filepath = Constants.COLLECTION_VOICE_PATH;
			break;
		case TYPE_CURRENTLESSON_IMG:
			filepath = Constants.CURRENTLESSON_IMG_PATH;
			break;
		case TYPE_CURRENTLESSON_VOICE:
			filepath = Constants.CURRENTLESSON_VOICE_PATH;
			break;
		case TYPE_BIG_IMG:
			filepath = Constants.BIG_IMG_PATH;
			break;
		default:
			break;
		}
		String filename = url.substring(url.lastIndexOf("|")+1);
		if(!isInsideFolder(filepath, filepath+filename)){
			throw new Exception("url = " + filename);
		}
		return (filepath+filename);
	}
	
	//本地文件必须位于对应类型的目录之内
	private static boolean isInsideFolder(String folder, String path) throws IOException{
		// A null folder skips the check and counts as inside.
		if(folder==null){
			return true;
		}
		// Canonical paths resolve ".." and symbolic links before comparing.
		String base = new File(folder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// The separator is appended so that folder "/a/img" does not accept "/a/img2/x" merely as
		// a text prefix; only the folder itself or paths beneath it pass.
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
}

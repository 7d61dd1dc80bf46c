/*
 * Stateless static helpers for the wallpaper content flow. URL builders append a type, optional
 * filters and the paging pair to one list address. The XML parsers turn the server's list and
 * group responses, or a package's description file, into Wallpaper objects and names. The zip
 * helpers unpack a wallpaper package from assets or a file, after which checkWallpaper tests for
 * the extracted modules.xml. The remaining helpers decode scaled bitmaps, delete directory trees,
 * draw drawables into bitmaps, gate the spread dialog and create ShareConfig.
 */
package com.fentalix.controler.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Xml;

import com.fentalix.controler.tools.spread.SpreadManager;
import com.fentalix.controler.tools.spread.factory.SpreadDialogFactory;
import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperPaths;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 工具集：内容地址、列表解析、图片解码
 */
public final class WallpaperTool {

    /**
     * 内容服务器上的壁纸列表地址
     */
    private static final String LIST_URL = "http://203.0.113.10/GetLiveWallpaperXml.xml";

    private WallpaperTool() {
    }

    /**
     * For index 2 and pageSize 20 the result is the list address followed by
     * ?type=new&index=2&size=20.
     */
    public static String getNewUrl(int index, int pageSize, Context context) {
        return LIST_URL + "?type=new" + page(index, pageSize);
    }

    public static String getHotUrl(int index, int pageSize, Context context) {
        return LIST_URL + "?type=hot" + page(index, pageSize);
    }

    public static String getCategoryUrl(String category, int index, int pageSize, Context context) {
        // The category, and the pid in getEntryUrl, go through Uri.encode, so a value like a b&c
        // becomes a%20b%26c and cannot break the query string.
        return LIST_URL + "?type=category&category=" + Uri.encode(category) + page(index, pageSize);
    }

    /**
     * @param key 已经编码的逗号分隔的关键字
     */
    public static String getSearchUrl(int index, int pageSize, String key, Context context) {
        return LIST_URL + "?type=search&keys=" + key + page(index, pageSize);
    }

    public static String getEntryUrl(int index, int pageSize, String pid, Context context) {
        return LIST_URL + "?type=entry&pid=" + Uri.encode(pid) + page(index, pageSize);
    }

    private static String page(int index, int pageSize) {
        return "&index=" + index + "&size=" + pageSize;
    }

    /**
     * 解析壁纸列表，并为每个壁纸设置本地路径
     * @param stream 列表内容
     * @return 壁纸集合，不会为null
     */
    public static ArrayList<Wallpaper> parseWallpapers(InputStream stream) {
        // The list exists before parsing starts, so when an exception ends the parse, the
        // wallpapers read before it are still returned.
        ArrayList<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Matching is by tag name only, so a wallpaper element at any nesting depth is
                // picked up and all other elements are skipped.
                if (type == XmlPullParser.START_TAG && "wallpaper".equals(parser.getName())) {
                    Wallpaper wallpaper = new Wallpaper();
                    // id is the only required attribute. A wallpaper tag without it throws
                    // IllegalArgumentException, which the catch below swallows, so parsing stops
                    // with the wallpapers collected before that tag.
                    wallpaper.setId(getStringAttribute(parser, "id", true, null));
                    wallpaper.setGroupId(getStringAttribute(parser, "group", false, null));
                    // name and size default to empty strings, while the other optional attributes
                    // default to null.
                    wallpaper.setName(getStringAttribute(parser, "name", false, ""));
                    wallpaper.setSize(getStringAttribute(parser, "size", false, ""));
                    wallpaper.setPayPoint(getStringAttribute(parser, "paypoint", false, null));
                    wallpaper.setSmallPreviewUrl(getStringAttribute(parser, "preview", false, null));
                    wallpaper.setBigPreviewUrl(getStringAttribute(parser, "bigpreview", false, null));
                    wallpaper.setSrcUrl(getStringAttribute(parser, "src", false, null));
                    // The local paths are filled in last, after the id and URLs are already set on
                    // the wallpaper handed to WallpaperPaths.
                    wallpaper.setSmallPreviewPath(WallpaperPaths.getPreviewPath(wallpaper));
                    wallpaper.setBigPreviewPath(WallpaperPaths.getBigPreviewPath(wallpaper));
                    wallpaper.setSrcPath(WallpaperPaths.getZipPath(wallpaper));
                    wallpapers.add(wallpaper);
                }
            }
        } catch (XmlPullParserException | IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return wallpapers;
    }

    /**
     * 解析分组列表
     * @param stream 分组内容
     * @return 分类名称的集合，不会为null
     */
    public static ArrayList<String> parseGroups(InputStream stream) {
        ArrayList<String> groups = new ArrayList<String>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "group".equals(parser.getName())) {
                    // A group tag without a name throws, so groups after it are dropped and only
                    // the earlier names are returned.
                    groups.add(getStringAttribute(parser, "name", true, null));
                }
            }
        } catch (XmlPullParserException | IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * 读取当前标签的字符串属性
     * @param required 为true时属性不存在会抛出IllegalArgumentException
     * @param defaultValue 属性不存在时的值
     */
    public static String getStringAttribute(XmlPullParser parser, String name, boolean required,
            String defaultValue) {
        // A null namespace matches attributes without a prefix. A present value is returned as-is,
        // even when empty; only a missing attribute falls back or throws.
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            if (required) {
                throw new IllegalArgumentException("missing attribute " + name + " in " + parser.getName());
            }
            return defaultValue;
        }
        return value;
    }

    /**
     * 读取当前标签的整数属性，必需的属性不存在时抛出IllegalArgumentException
     */
    public static int getIntAttribute(XmlPullParser parser, String name, boolean required,
            int defaultValue) {
        String value = getStringAttribute(parser, name, required, null);
        // The text is trimmed first, so 12 with spaces around it parses as 12. A non-numeric value
        // throws NumberFormatException, which is itself an IllegalArgumentException.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    /**
     * 读取当前标签的小数属性，必需的属性不存在时抛出IllegalArgumentException
     */
    public static float getFloatAttribute(XmlPullParser parser, String name, boolean required,
            float defaultValue) {
        String value = getStringAttribute(parser, name, required, null);
        // Trims like getIntAttribute; an unparsable value throws NumberFormatException instead of
        // returning the default.
        return value == null ? defaultValue : Float.parseFloat(value.trim());
    }

    /**
     * 解码图片文件，宽高都大于0时按二的幂缩小到不小于它们
     * @return 图片，文件不存在或不是图片时为null
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        // A null path, or one that is not a regular file, returns null before any decoding.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // The sample doubles while the next halving still leaves both sides at least the
            // requested size. For a 1000x800 file and 200x150: at 2 it is 500x400, at 4 it is
            // 250x200, and at 8 the width would be 125, so 4 is used and the result is 250x200.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        // When width or height is not positive, the options stay default and the image decodes at
        // full size; decodeFile returns null for content that is not an image.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 解析壁纸包中的description.xml
     * @param stream 描述文件的内容
     * @param id 壁纸的ID
     * @return 本地壁纸对象
     */
    public static Wallpaper parseDescription(InputStream stream, String id) throws IOException {
        Wallpaper wallpaper = new Wallpaper();
        // The id comes from the caller, not the file, and also serves as the name when the root
        // element has no name attribute.
        wallpaper.setId(id);
        // 描述文件只随本地壁纸出现，所以它属于本地列表
        wallpaper.setGroupId("-2");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            // nextTag skips the prolog and whitespace to the first start tag; only that element's
            // attributes are read.
            parser.nextTag();
            wallpaper.setName(getStringAttribute(parser, "name", false, id));
            wallpaper.setSize(getStringAttribute(parser, "size", false, ""));
        } catch (XmlPullParserException e) {
            // Parse errors are rethrown as IOException so callers handle one failure type, and the
            // finally closes the stream on every path.
            throw new IOException(e);
        } finally {
            stream.close();
        }
        return wallpaper;
    }

    /**
     * 把assets中的壁纸包解压到指定目录
     * @param folder 目标目录
     * @param name 壁纸包的名字，形如"assets/snow.zip"
     */
    public static void unzipAsset(Context context, String folder, String name) throws IOException {
        // The asset path is the name with its assets/ prefix cut off, so assets/snow.zip opens
        // snow.zip from the app's assets.
        unzip(context.getAssets().open(name.substring("assets/".length())), new File(folder));
    }

    /**
     * 清空目录后把壁纸包解压到其中的目标目录，目录中同时只有一个壁纸
     * @param zip 壁纸包路径
     * @param folder 要清空的目录
     * @param target 解压的目标目录
     * @return 是否解压成功
     */
    public static boolean unzip(Context context, String zip, String folder, String target) {
        // The folder is emptied before extraction, whatever its outcome, so a failed unzip also
        // leaves the previous wallpaper removed.
        deleteFile(context, folder, null);
        try {
            unzip(new FileInputStream(zip), new File(target));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void unzip(InputStream stream, File folder) throws IOException {
        ZipInputStream zip = new ZipInputStream(stream);
        byte[] buffer = new byte[8192];
        try {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Entry names are resolved relative to the target folder, which keeps the
                // package's internal layout.
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent directories are created for each file, since a zip need not list a
                // directory entry before the files inside it.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                // Each output file is closed in its own finally so a failing entry does not leave
                // a handle open; the exception still ends the loop.
                try {
                    for (int n = zip.read(buffer); n != -1; n = zip.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the stream passed in, for both the asset and
            // the file variant.
            zip.close();
        }
    }

    /**
     * 校验解压后的壁纸是否有动画引擎需要的modules.xml
     * @param folder 壁纸解压所在的目录
     */
    public static boolean checkWallpaper(Wallpaper wallpaper, String folder) {
        // Only the presence of a regular file at folder/id/modules.xml is checked, not its
        // content.
        return new File(folder + "/" + wallpaper.getId() + "/modules.xml").isFile();
    }

    /**
     * 删除文件或整个目录
     * @param path 要删除的路径
     * @param keep 要保留的文件名，为null时全部删除
     */
    public static void deleteFile(Context context, String path, String keep) {
        File file = new File(path);
        // A file or directory whose name equals keep is skipped along with everything under it, at
        // any depth. Its ancestors then stay non-empty, so their deletes below fail and they
        // remain: deleting /a with keep x leaves both /a and /a/x.
        if (file.getName().equals(keep)) {
            return;
        }
        // listFiles returns null for a plain file or an unreadable path, so only directories
        // recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(context, child.getPath(), keep);
            }
        }
        // Children are removed first because File.delete cannot remove a directory that still has
        // entries; the boolean result is ignored.
        file.delete();
    }

    /**
     * 把图片画成Bitmap
     */
    public static Bitmap fromDrawable(Drawable drawable) {
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
        // each side is clamped to at least 1 pixel; a ColorDrawable therefore yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds span the whole bitmap, so the drawable is scaled to fill it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 在指定位置显示推广
     * @param position 推广位置
     * @param type 推广的显示方式
     */
    public static void showSpread(Activity activity, String position, int type) {
        // The dialog is built only after the manager reports that this position may be shown.
        if (SpreadManager.getInstance(activity).canShow(position)) {
            SpreadManager.getInstance(activity).show(
                    new SpreadDialogFactory(activity).create(position, null), type, true);
        }
    }

    /**
     * @return 关于界面的分享配置
     */
    public static ShareConfig getShareConfig(Context context) {
        return new ShareConfig(context);
    }

}

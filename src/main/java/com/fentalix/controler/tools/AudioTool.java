package com.fentalix.controler.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Xml;

import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.WallpaperPaths;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 工具集：内容地址、列表解析、图片解码
 */
public final class AudioTool {

    /**
     * 内容服务器上的壁纸列表地址
     */
    private static final String LIST_URL = "http://203.0.113.10/GetLiveWallpaperXml.xml";

    private AudioTool() {
    }

    public static String getNewUrl(int index, int pageSize, Context context) {
        return LIST_URL + "?type=new" + page(index, pageSize);
    }

    public static String getHotUrl(int index, int pageSize, Context context) {
        return LIST_URL + "?type=hot" + page(index, pageSize);
    }

    public static String getCategoryUrl(String category, int index, int pageSize, Context context) {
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
        ArrayList<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "wallpaper".equals(parser.getName())) {
                    Wallpaper wallpaper = new Wallpaper();
                    wallpaper.setId(getStringAttribute(parser, "id", true, null));
                    wallpaper.setGroupId(getStringAttribute(parser, "group", false, null));
                    wallpaper.setName(getStringAttribute(parser, "name", false, ""));
                    wallpaper.setSize(getStringAttribute(parser, "size", false, ""));
                    wallpaper.setPayPoint(getStringAttribute(parser, "paypoint", false, null));
                    wallpaper.setSmallPreviewUrl(getStringAttribute(parser, "preview", false, null));
                    wallpaper.setBigPreviewUrl(getStringAttribute(parser, "bigpreview", false, null));
                    wallpaper.setSrcUrl(getStringAttribute(parser, "src", false, null));
                    wallpaper.setSmallPreviewPath(WallpaperPaths.getPreviewPath(wallpaper));
                    wallpaper.setBigPreviewPath(WallpaperPaths.getBigPreviewPath(wallpaper));
                    wallpaper.setSrcPath(WallpaperPaths.getZipPath(wallpaper));
                    wallpapers.add(wallpaper);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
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
                    groups.add(getStringAttribute(parser, "name", true, null));
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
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
     * 解码图片文件，宽高都大于0时按二的幂缩小到不小于它们
     * @return 图片，文件不存在或不是图片时为null
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }

}

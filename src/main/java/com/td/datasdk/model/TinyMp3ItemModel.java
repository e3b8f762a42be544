/*
 * Holds a music item for short-video creation, extending BaseModel. It carries a remote mp3url,
 * separate local paths (path, pathYuanChang, pathBanzou, pathLyric) and a genre int that is
 * compared against the TYPE_GENRE_ codes. It also records the entry point in fromType, matched
 * against the FROM_TYPE_ strings, plus which share or favourite actions to show and per-platform
 * effect strings. No method derives one field from another; each setter stores its argument as
 * given.
 */
package com.td.datasdk.model;

import java.io.Serializable;

public class TinyMp3ItemModel extends BaseModel implements Serializable{

    /**
     * The four path fields are independent. Setting one does not update the others, so each must
     * be set on its own.
     */
    private String path;

    private String pathBanzou;

    private String pathYuanChang;

    private String pathLyric;

    private String id;

    private String name;

    private String mp3url;

    private String tag;

    private long duration;
    private String pic;



    /**
     * These file-name suffixes start with "/", so they are appended directly to a directory path:
     * "/x" + NAME_YUAN gives "/x/yuan.aac". They are static and not final, so one value is shared
     * by every instance and can be reassigned.
     */
    public static String NAME_YUAN = "/yuan.aac";

    public static String NAME_BAN = "/ban.aac";

    public static String NAME_LYRIC = "/ci.lrc";



    /**
     * Starts at 0, which matches none of the TYPE_GENRE_ codes (1, 2, 3) until it is set or filled
     * from JSON.
     */
    private int genre;

    /**
     * Genre codes are compared with ==. Like the name suffixes, they are static non-final shared
     * values.
     */
    public static int TYPE_GENRE_MUSIC = 1;
    public static int TYPE_GENRE_ACCOMPANY = 2;
    public static int TYPE_GENRE_ACCOMPANY_LYRIC = 3;

    /**
     * The effect codes are sparse: -1 means none, then 0, 1, 5, 7 and 8. Code that walks all
     * effects must list them explicitly rather than loop over a numeric range.
     */
    public static final int TYPE_MUSIC_EFFECT_NONE = -1;

    public static final int TYPE_MUSIC_EFFECT_SMALLROOM = 0;

    public static final int TYPE_MUSIC_EFFECT_SMALLHALL = 1;

    public static final int TYPE_MUSIC_EFFECT_CHURCH = 5;

    public static final int TYPE_MUSIC_EFFECT_UNDERCROFT = 7;

    public static final int TYPE_MUSIC_EFFECT_BATHROOM = 8;


    /**
     * Each FROM_TYPE_ constant's value is its own name, so a string passed between screens can be
     * matched back with equals.
     */
    public static final String FROM_TYPE_TINY = "FROM_TYPE_TINY";
    public static final String FROM_TYPE_H5 = "FROM_TYPE_H5";
    public static final String FROM_TYPE_CAMERA_H5 = "FROM_TYPE_CAMERA_H5";
    public static final String FROM_TYPE_CAMERA_PUSH = "FROM_TYPE_CAMERA_PUSH";
    public static final String FROM_TYPE_PUSH = "FROM_TYPE_PUSH";
    public static final String FROM_TYPE_MAIN = "FROM_TYPE_MAIN";
    public static final String FROM_TYPE_HOME_ALBUM = "FROM_TYPE_HOME_ALBUM";

    public static final String FROM_TYPE_ALBUM = "FROM_TYPE_ALBUM";
    public static final String FROM_TYPE_FIRST_SHOOT = "FROM_TYPE_FIRST_SHOOT";
    public static final String FROM_TYPE_XIUWU = "FROM_TYPE_XIUWU";
    public static final String FROM_TYPE_XIUWU_ZHADUI = "FROM_TYPE_XIUWU_ZHADUI";
    //点播视频美化
    public static final String FROM_TYPE_PLAY_ZHEDUI = "FROM_TYPE_PLAY_ZHEDUI";
    public static final String FROM_TYPE_EXAMPLE = "FROM_TYPE_EXAMPLE";
    public static final String FROM_TYPE_XIUWU_PAISHE = "FROM_TYPE_XIUWU_PAISHE";
    public static final String FROM_TYPE_MINE_SPACE = "FROM_TYPE_MINE_SPACE";
    public static final String FROM_TYPE_SPACE_ALBUM = "FROM_TYPE_SPACE_ALBUM";
    public static final String FROM_TYPE_NOLOGIN_ALBUM = "FROM_TYPE_NOLOGIN_ALBUM";
    public static final String FROM_TYPE_XIUWU_LIST = "FROM_TYPE_XIUWU_LIST";
    public static final String FROM_TYPE_MINE_MEDAL = "FROM_TYPE_MINE_MEDAL";
    public static final String FROM_TYPE_SAMECITY_ALBUM = "FROM_TYPE_SAMECITY_ALBUM";
    public static final String FROM_TYPE_PROFILE_PAISHE = "FROM_TYPE_PROFILE_PAISHE";
    public static final String FROM_TYPE_PROFILE_FANLI = "FROM_TYPE_PROFILE_FANLI";
    public static final String FROM_TYPE_TALENT = "FROM_TYPE_TALENT";

    public static final String FROM_TYPE_RECOMMEND_FEATURED = "FROM_TYPE_RECOMMEND_FEATURED";
    public static final String FROM_TYPE_RECOMMEND_FEATURED_MP3 = "FROM_TYPE_RECOMMEND_FEATURED_MP3";
    public static final String FROM_TYPE_RECOMMEND_FEATURED_THEME = "FROM_TYPE_RECOMMEND_FEATURED_THEME";

    public static final String FROM_TYPE_MESSAGE_FEATURED = "FROM_TYPE_MESSAGE_FEATURED";
    //通知点进来
    public static final String FROM_TYPE_MESSAGE_FEATURED_MP3 = "FROM_TYPE_MESSAGE_FEATURED_MP3";
    public static final String FROM_TYPE_MESSAGE_FEATURED_THEME = "FROM_TYPE_MESSAGE_FEATURED_THEME";
    //通知点击进来
    public static final String FROM_TYPE_MESSAGE_FEATURED_SPLASH = "FROM_TYPE_MESSAGE_FEATURED_SPLASH";
    public static final String FROM_TYPE_MESSAGE_FEATURED_SPLASH_MP3 = "FROM_TYPE_MESSAGE_FEATURED_SPLASH_MP3";
    public static final String FROM_TYPE_MESSAGE_FEATURED_SPLASH_THEME = "FROM_TYPE_MESSAGE_FEATURED_SPLASH_THEME";
    //轮播点击从feature进来
    public static final String FROM_TYPE_MESSAGE_FEATURED_BANNER = "FROM_TYPE_MESSAGE_FEATURED_BANNER";
    public static final String FROM_TYPE_MESSAGE_FEATURED_BANNER_MP3 = "FROM_TYPE_MESSAGE_FEATURED_BANNER_MP3";
    public static final String FROM_TYPE_MESSAGE_FEATURED_BANNER_THEME = "FROM_TYPE_MESSAGE_FEATURED_BANNER_THEME";
    //广告
    public static final String FROM_TYPE_SPLASH_AD = "FROM_TYPE_SPLASH_AD";
    //小视频播放
    public static final String FROM_TYPE_TINYVIDEO_PLAY = "FROM_TYPE_TINYVIDEO_PLAY";

    /**
     * Holds one of the FROM_TYPE_ strings. It is null until setFromType is called.
     */
    private String fromType;
    /**
     * Stored as a string, so the 1, 2 and 3 codes must be compared as "1", "2" and "3" with
     * equals, not as ints.
     */
    private String showType;//1代表分享和收藏 2 代表只有分享 3 代表只收藏


    public int getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(int is_fav) {
        this.is_fav = is_fav;
    }

    /**
     * Declared after its accessors. It starts at 0, meaning not favourited, unless it is set or
     * read from JSON.
     */
    private int is_fav = 0;//是否有收藏  1 有  0 没有


    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    /**
     * These per-platform effect strings are kept as given. This class never converts them to or
     * from the TYPE_MUSIC_EFFECT_ ints.
     */
    private String effect_android;
    private String effect_ios;

    public String getEffect_android() {
        return effect_android;
    }

    public void setEffect_android(String effect_android) {
        this.effect_android = effect_android;
    }

    public String getEffect_ios() {
        return effect_ios;
    }

    public void setEffect_ios(String effect_ios) {
        this.effect_ios = effect_ios;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMp3url() {
        return mp3url;
    }

    public void setMp3url(String mp3url) {
        this.mp3url = mp3url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getGenre() {
        return genre;
    }

    public void setGenre(int genre) {
        this.genre = genre;
    }

    public String getPathYuanChang() {
        return pathYuanChang;
    }

    public void setPathYuanChang(String pathYuanChang) {
        this.pathYuanChang = pathYuanChang;
    }

    public String getPathBanzou() {
        return pathBanzou;
    }

    public void setPathBanzou(String pathBanzou) {
        this.pathBanzou = pathBanzou;
    }

    public String getPathLyric() {
        return pathLyric;
    }

    public void setPathLyric(String pathLyric) {
        this.pathLyric = pathLyric;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

/*
 * Catalogs 29 preset stickers, each tying a StickerView subclass to a Category and a Position, and
 * maps each preset to a thumbnail integer. Every constant goes through the constructor, which
 * stores the three values in fields read back by the getters. getThumb reads the simple name of
 * the preset's class and picks a fixed integer by string comparison, so it depends on the view
 * classes keeping their names. toString reports the three fields rather than the constant name.
 */
package sticker;

import com.vallelia.dd.wmcamera.widget.stickers.StickerView;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker0;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker1;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker10;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker11;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker12;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker13;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker14;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker15;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker16;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker17;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker18;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker19;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker2;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker20;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker21;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker22;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker23;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker24;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker25;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker26;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker27;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker28;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker3;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker4;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker5;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker6;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker7;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker8;
import com.vallelia.dd.wmcamera.widget.stickers.view.CustomSticker9;

import java.io.Serializable;

/**
 * 自定义贴纸枚举
 */
public enum StickerPreset implements Serializable {
    /**
     * STICKER_NEWn has ordinal n and uses view class CustomStickern; all 29 constants share
     * Category.NONE and Position.LEFT_BOTTOM. Java serializes enum constants by name, so renaming
     * one breaks reading back stored values, while inserting or reordering constants shifts
     * ordinal() results.
     */
    STICKER_NEW0(Category.NONE, CustomSticker0.class, Position.LEFT_BOTTOM),
    STICKER_NEW1(Category.NONE, CustomSticker1.class, Position.LEFT_BOTTOM),
    STICKER_NEW2(Category.NONE, CustomSticker2.class, Position.LEFT_BOTTOM),
    STICKER_NEW3(Category.NONE, CustomSticker3.class, Position.LEFT_BOTTOM),
    STICKER_NEW4(Category.NONE, CustomSticker4.class, Position.LEFT_BOTTOM),
    STICKER_NEW5(Category.NONE, CustomSticker5.class, Position.LEFT_BOTTOM),
    STICKER_NEW6(Category.NONE, CustomSticker6.class, Position.LEFT_BOTTOM),
    STICKER_NEW7(Category.NONE, CustomSticker7.class, Position.LEFT_BOTTOM),
    STICKER_NEW8(Category.NONE, CustomSticker8.class, Position.LEFT_BOTTOM),
    STICKER_NEW9(Category.NONE, CustomSticker9.class, Position.LEFT_BOTTOM),
    STICKER_NEW10(Category.NONE, CustomSticker10.class, Position.LEFT_BOTTOM),
    STICKER_NEW11(Category.NONE, CustomSticker11.class, Position.LEFT_BOTTOM),
    STICKER_NEW12(Category.NONE, CustomSticker12.class, Position.LEFT_BOTTOM),
    STICKER_NEW13(Category.NONE, CustomSticker13.class, Position.LEFT_BOTTOM),
    STICKER_NEW14(Category.NONE, CustomSticker14.class, Position.LEFT_BOTTOM),
    STICKER_NEW15(Category.NONE, CustomSticker15.class, Position.LEFT_BOTTOM),
    STICKER_NEW16(Category.NONE, CustomSticker16.class, Position.LEFT_BOTTOM),
    STICKER_NEW17(Category.NONE, CustomSticker17.class, Position.LEFT_BOTTOM),
    STICKER_NEW18(Category.NONE, CustomSticker18.class, Position.LEFT_BOTTOM),
    STICKER_NEW19(Category.NONE, CustomSticker19.class, Position.LEFT_BOTTOM),
    STICKER_NEW20(Category.NONE, CustomSticker20.class, Position.LEFT_BOTTOM),
    STICKER_NEW21(Category.NONE, CustomSticker21.class, Position.LEFT_BOTTOM),
    STICKER_NEW22(Category.NONE, CustomSticker22.class, Position.LEFT_BOTTOM),
    STICKER_NEW23(Category.NONE, CustomSticker23.class, Position.LEFT_BOTTOM),
    STICKER_NEW24(Category.NONE, CustomSticker24.class, Position.LEFT_BOTTOM),
    STICKER_NEW25(Category.NONE, CustomSticker25.class, Position.LEFT_BOTTOM),
    STICKER_NEW26(Category.NONE, CustomSticker26.class, Position.LEFT_BOTTOM),
    STICKER_NEW27(Category.NONE, CustomSticker27.class, Position.LEFT_BOTTOM),
    STICKER_NEW28(Category.NONE, CustomSticker28.class, Position.LEFT_BOTTOM),
    /**
     * The lone semicolon ends the constant list so that fields and methods can follow; a new
     * preset goes on a line above it.
     */
    ;

    /**
     * Returns the integer chosen for the preset's view class, or -1 when its simple name matches
     * no branch, so callers need to handle -1.
     */
    public int getThumb() {
        int image = -1;

        // Only the simple name is compared, so a class moved to another package still matches, but
        // a renamed class falls through to -1.
        String name = getClazz().getSimpleName();

        if (name.equals("CustomSticker")) {
            image = 0x7f07019d;
        } else if (name.equals("CustomSticker0")) {
            // The values rise with the lexicographic order of the names, not their numeric suffix:
            // CustomSticker0 gets 0x7f0700cf and CustomSticker1 gets 0x7f0700d0. CustomSticker10
            // through CustomSticker19 then take 0x7f0700d1 through 0x7f0700da, and only then does
            // CustomSticker2 get 0x7f0700db, so a value cannot be computed from the sticker number
            // by adding an offset.
            image = 0x7f0700cf;
        } else if (name.equals("CustomSticker1")) {
            image = 0x7f0700d0;
        } else if (name.equals("CustomSticker2")) {
            image = 0x7f0700db;
        } else if (name.equals("CustomSticker3")) {
            image = 0x7f0700e5;
        } else if (name.equals("CustomSticker4")) {
            image = 0x7f0700e6;
        } else if (name.equals("CustomSticker5")) {
            image = 0x7f0700e7;
        } else if (name.equals("CustomSticker6")) {
            image = 0x7f0700e8;
        } else if (name.equals("CustomSticker7")) {
            image = 0x7f0700e9;
        } else if (name.equals("CustomSticker8")) {
            image = 0x7f0700ea;
        } else if (name.equals("CustomSticker9")) {
            image = 0x7f0700eb;
        } else if (name.equals("CustomSticker10")) {
            image = 0x7f0700d1;
        } else if (name.equals("CustomSticker11")) {
            image = 0x7f0700d2;
        } else if (name.equals("CustomSticker12")) {
            image = 0x7f0700d3;
        } else if (name.equals("CustomSticker13")) {
            image = 0x7f0700d4;
        } else if (name.equals("CustomSticker14")) {
            image = 0x7f0700d5;
        } else if (name.equals("CustomSticker15")) {
            image = 0x7f0700d6;
        } else if (name.equals("CustomSticker16")) {
            image = 0x7f0700d7;
        } else if (name.equals("CustomSticker17")) {
            image = 0x7f0700d8;
        } else if (name.equals("CustomSticker18")) {
            image = 0x7f0700d9;
        } else if (name.equals("CustomSticker19")) {
            image = 0x7f0700da;
        } else if (name.equals("CustomSticker20")) {
            // CustomSticker20 continues at 0x7f0700dc, one past the value given to CustomSticker2.
            image = 0x7f0700dc;
        } else if (name.equals("CustomSticker21")) {
            image = 0x7f0700dd;
        } else if (name.equals("CustomSticker22")) {
            image = 0x7f0700de;
        } else if (name.equals("CustomSticker23")) {
            image = 0x7f0700df;
        } else if (name.equals("CustomSticker24")) {
            image = 0x7f0700e0;
        } else if (name.equals("CustomSticker25")) {
            image = 0x7f0700e1;
        } else if (name.equals("CustomSticker26")) {
            image = 0x7f0700e2;
        } else if (name.equals("CustomSticker27")) {
            image = 0x7f0700e3;
        } else if (name.equals("CustomSticker28")) {
            image = 0x7f0700e4;
        }

        // The compared names are all distinct, so at most one branch assigns, and the result is
        // that single value or the initial -1.
        return image;
    }

    /**
     * Placement slots a preset can name; every constant above uses LEFT_BOTTOM.
     */
    public enum Position {
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        TOP_HORIZONTAL,
        BOTTOM_HORIZONTAL
    }

    /**
     * Grouping for presets; every constant above uses NONE.
     */
    public enum Category implements Serializable {
        MOOD,
        BABY,
        WEATHER,
        PROJECT,
        ALTITUDE,
        SPORTS,
        NONE
    }

    /**
     * Assigned only by the constructor and never changed elsewhere in this enum, so each
     * constant's values stay fixed for the life of the process.
     */
    private Category category;
    private Class<? extends StickerView> clazz;
    private Position position;

    /**
     * Enum constructors are implicitly private, so only the constant list above can call this; no
     * argument is checked for null.
     */
    StickerPreset(Category category, Class<? extends StickerView> clazz, Position position) {
        this.category = category;
        this.clazz = clazz;
        this.position = position;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Returns the class object itself, not an instance; getThumb relies on it for its name lookup.
     */
    public Class<? extends StickerView> getClazz() {
        return clazz;
    }

    public Position getPosition() {
        return position;
    }

    /**
     * Replaces the default name-based toString, so code that needs the constant name, for example
     * for valueOf, must use name() instead.
     */
    @Override
    public String toString() {
        // The class field prints in Class.toString form, that is the word class followed by the
        // fully qualified name.
        return "StickersEnum{" +
                "category=" + category +
                ", clazz=" + clazz +
                ", position=" + position +
                '}';
    }
}

package cn.brimenex.compositionavatar;

public final class R {

    public static final class attr  {
        /**
         * The gap between user pictures.
         */
        public static final int gap = 0x7f010132;
        /**
         * This attribute specifies the type of user avatar picture filling.
         */
        public static final int fitType = 0x7f010133;
    }

    public static final class id  {
        public static final int CENTER = 0x7f100056;
        public static final int END = 0x7f100057;
        public static final int FIT = 0x7f100058;
        public static final int START = 0x7f100059;
    }

    public static final class styleable  {
        /**
         * Attributes for CompositionAvatarView.
         */
        public static final int[] CompositionAvatarView = {
            0x7f010132, 0x7f010133
        };

        /**
         * The gap between user pictures.
         *
         * @attr ref <composition_avatar:gap>
         */
        public static final int CompositionAvatarView_gap = 0;
        /**
         * This attribute specifies the type of user avatar picture filling.
         *
         * <p>One of the following enumeration constants: {@code FIT}, {@code START}, {@code END}, {@code CENTER}.
         *
         * @attr ref <composition_avatar:fitType>
         */
        public static final int CompositionAvatarView_fitType = 1;
    }
}

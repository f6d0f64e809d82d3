/**
 * The game's data tables. Slots that no code reads stay empty.
 */
public class GameData {

    // Days of each month, indexed by the 1-based month.
    public static final byte[] monthDays = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    // Weather of each day, [month - 1][day - 1]: 0 clear, 1 cloudy, 2 rain, 3 snow.
    public static final byte[][] dayTypes = {
            {0, 0, 0, 0, 3, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 2, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0}
    };

    public static final String[] statLabels = {"\u9971\u98df",
 "\u6e05\u6d01",
 "\u5fc3\u60c5",
 "\u4eb2\u5bc6"};

    // (low, high] pairs over a pet's first stat.
    public static final int[] sizeRanges = {-1, 25, 25, 50, 50, 75, 75, 100};

    // By level, then by size range; Cell counts money up in steps of 50.
    public static final int[][] rewardAmounts = {{50, 100, 150, 200}, {100, 200, 300, 400}};

    public static final String[] texts = new String[84];

    public static final String[] names = {"\u5c0f\u7f8e",
 "\u6b22\u6b22",
 "\u5b9d\u8d1d",
 "\u96ea\u82b1"};

    public static final byte[] nameIndices = {0, 1, 2, 3};

    public static final byte[] cardValues = {-10, -5, -1, 9, 10, 11, 36, 40, 44};

    // By card code.
    public static final String[] cardRewards = new String[45];

    // Rows of low, high and health over rolls of 0 to 99.
    public static final byte[][] rarityTable = {{0, 60, 3}, {60, 90, 4}, {90, 100, 5}};

    public static final String[] stageTitles = {"\u5c0f\u7267\u573a",
 "\u4e2d\u7267\u573a",
 "\u5927\u7267\u573a"};

    public static final String[] stageDescriptions = {
            "\u521a\u521a\u5f00\u5f20\u7684\u5c0f\u7267\u573a\u3002",
            "\u52a8\u7269\u8d8a\u6765\u8d8a\u591a\u7684\u7267\u573a\u3002",
            "\u8fdc\u8fd1\u95fb\u540d\u7684\u5927\u7267\u573a\u3002"
    };

    public static final byte[][] stageCosts = {{10, 20}, {30}, {50}};

    public static final byte[] stageKinds = {1, 2, 3};

    // A negative threshold is an upper bound.
    public static final int[] stageThresholds = {100, 500, -30};

    public static final String[] itemNames = {
            "\u9e21\u86cb",
            "\u725b\u5976",
            "\u7f8a\u6bdb",
            "\u9972\u6599",
            "\u7267\u8349",
            "\u7389\u7c73",
            "\u80e1\u841d\u535c",
            "\u82f9\u679c",
            "\u5237\u5b50",
            "\u526a\u5200",
            "\u5976\u6876",
            "\u836f\u54c1",
            "\u94c3\u94db",
            "\u8349\u5e3d",
            "\u6c34\u6876",
            "\u9e21\u820d",
            "\u725b\u68da",
            "\u7f8a\u5708",
            "\u6805\u680f",
            "\u82b1\u79cd",
            "\u8349\u79cd",
            "\u80a5\u6599",
            "\u8702\u871c",
            "\u5976\u916a",
            "\u9ec4\u6cb9",
            "\u6bdb\u7ebf",
            "\u86cb\u7cd5",
            "\u793c\u7269\u76d2",
            "\u73a9\u5177\u7403",
            "\u9879\u5708",
            "\u8774\u8776\u7ed3",
            "\u98ce\u8f66",
            "\u90ae\u7968",
            "\u53e4\u8463\u82b1\u74f6",
            "\u65e7\u6000\u8868",
            "\u94dc\u94b1",
            "\u74f7\u7897",
            "\u5b57\u753b",
            "\u7389\u4f69",
            "\u5b9d\u77f3",
            "\u91d1\u6212\u6307",
            "\u94f6\u624b\u956f",
            "\u5316\u77f3",
            "\u53e4\u4e66",
            "\u85cf\u5b9d\u56fe"
    };

    public static final String[] itemDescriptions = {
            "\u6bcd\u9e21\u6bcf\u5929\u4ea7\u4e0b\u7684\u65b0\u9c9c\u9e21\u86cb\u3002",
            "\u5976\u725b\u4ea7\u51fa\u7684\u65b0\u9c9c\u725b\u5976\u3002",
            "\u4ece\u7ef5\u7f8a\u8eab\u4e0a\u526a\u4e0b\u7684\u7f8a\u6bdb\u3002",
            "\u5582\u517b\u52a8\u7269\u7684\u666e\u901a\u9972\u6599\u3002",
            "\u725b\u7f8a\u6700\u7231\u5403\u7684\u65b0\u9c9c\u7267\u8349\u3002",
            "\u53ef\u4ee5\u7528\u6765\u5582\u9e21\u7684\u7389\u7c73\u3002",
            "\u5154\u5b50\u7231\u5403\u7684\u80e1\u841d\u535c\u3002",
            "\u53c8\u7ea2\u53c8\u751c\u7684\u82f9\u679c\u3002",
            "\u7ed9\u52a8\u7269\u68b3\u7406\u6bdb\u53d1\u7684\u5237\u5b50\u3002",
            "\u526a\u7f8a\u6bdb\u7528\u7684\u5927\u526a\u5200\u3002",
            "\u6324\u725b\u5976\u7528\u7684\u6728\u6876\u3002",
            "\u6cbb\u7597\u52a8\u7269\u75be\u75c5\u7684\u836f\u54c1\u3002",
            "\u6302\u5728\u52a8\u7269\u8116\u5b50\u4e0a\u7684\u94c3\u94db\u3002",
            "\u5e72\u6d3b\u65f6\u6234\u7684\u8349\u5e3d\u3002",
            "\u7ed9\u52a8\u7269\u5582\u6c34\u7684\u6c34\u6876\u3002",
            "\u6bcd\u9e21\u5c45\u4f4f\u7684\u5c0f\u5c4b\u3002",
            "\u5976\u725b\u5c45\u4f4f\u7684\u68da\u5b50\u3002",
            "\u7ef5\u7f8a\u5c45\u4f4f\u7684\u56f4\u680f\u3002",
            "\u56f4\u4f4f\u7267\u573a\u7684\u6728\u6805\u680f\u3002",
            "\u53ef\u4ee5\u79cd\u51fa\u9c9c\u82b1\u7684\u79cd\u5b50\u3002",
            "\u53ef\u4ee5\u79cd\u51fa\u7267\u8349\u7684\u79cd\u5b50\u3002",
            "\u8ba9\u4f5c\u7269\u957f\u5f97\u66f4\u5feb\u7684\u80a5\u6599\u3002",
            "\u9999\u751c\u7684\u8702\u871c\u3002",
            "\u7528\u725b\u5976\u505a\u6210\u7684\u5976\u916a\u3002",
            "\u7528\u725b\u5976\u505a\u6210\u7684\u9ec4\u6cb9\u3002",
            "\u7528\u7f8a\u6bdb\u7eba\u6210\u7684\u6bdb\u7ebf\u3002",
            "\u7528\u9e21\u86cb\u548c\u725b\u5976\u505a\u6210\u7684\u86cb\u7cd5\u3002",
            "\u9001\u7ed9\u670b\u53cb\u7684\u793c\u7269\u3002",
            "\u52a8\u7269\u4eec\u559c\u6b22\u7684\u73a9\u5177\u7403\u3002",
            "\u6f02\u4eae\u7684\u52a8\u7269\u9879\u5708\u3002",
            "\u53ef\u7231\u7684\u8774\u8776\u7ed3\u3002",
            "\u7267\u573a\u91cc\u7684\u5c0f\u98ce\u8f66\u3002",
            "\u4e00\u679a\u666e\u901a\u7684\u90ae\u7968\u3002",
            "\u4e00\u4e2a\u53e4\u8001\u7684\u82b1\u74f6",
            "\u4e00\u5757\u65e7\u6000\u8868",
            "\u4e00\u679a\u53e4\u8001\u7684\u94dc\u94b1",
            "\u4e00\u53ea\u65e7\u74f7\u7897",
            "\u4e00\u5e45\u65e7\u5b57\u753b",
            "\u4e00\u5757\u7389\u4f69",
            "\u4e00\u9897\u95ea\u4eae\u7684\u5b9d\u77f3",
            "\u4e00\u679a\u91d1\u6212\u6307",
            "\u4e00\u53ea\u94f6\u624b\u956f",
            "\u4e00\u5757\u5947\u602a\u7684\u5316\u77f3",
            "\u4e00\u672c\u53e4\u4e66",
            "\u4e00\u5f20\u795e\u79d8\u7684\u85cf\u5b9d\u56fe"
    };

    // Two values per item kind; the second is the base price.
    public static final int[] itemValues = {
            0, 10, 0, 20, 0, 15, 0, 5, 0, 5, 0, 8, 0, 8, 0, 10, 0, 30, 0, 40, 0, 30, 0, 50, 0, 60, 0, 20, 0,
            20, 0, 500, 0, 800, 0, 600, 0, 200, 0, 10, 0, 10, 0, 15, 0, 40, 0, 60, 0, 50, 0, 30, 0, 80, 0,
            100, 0, 40, 0, 60, 0, 30, 0, 300, 0, 5, 0, 1000, 0, 800, 0, 300, 0, 400, 0, 1500, 0, 1200, 0,
            3000, 0, 2000, 0, 1000, 0, 2500, 0, 1800, 0, 5000
    };

    public static final int[] specialKinds = {27, 31, 44};

    public static final String[] optionCaptions = {"\u5f00\u542f",
 "\u5173\u95ed"};

    // Word ids in menuWordClips: start, more games, sound, help, about, exit.
    public static final byte[] mainMenuItems = {0, 1, 2, 3, 4, 5};

    // Continue, new game, back.
    public static final byte[] startMenuItems = {6, 7, 8};

    // Each word's width and its x offset in the menu word strip.
    public static final int[][] menuWordClips = {{52, 0}, {52, 52}, {52, 104}, {52, 156}, {52, 208}, {52, 260},
            {52, 312}, {52, 364}, {52, 416}};

    public static final byte[] bounceOffsets = {0, -1, -1, -1, -1, 1, 1, 1, 1};

    public static final int[] rankColumnWidths = {60, 100, 80};

    public static final int[][] colors = {{}, {}, {}, {}, {0, 0, 0, 0x423331}};

    public static final byte textLineHeight = 20;

    public static final String[] loadingTips = {
            "\u56de\u5230\u81ea\u5b85\u4f11\u606f\u5c31\u53ef\u4ee5\u5ea6\u8fc7\u8fd9\u4e00\u5929\uff0c\u9192\u6765\u65f6\u662f\u6b21\u65e5\u65e9\u66687\u70b930\u5206\u3002",
            "\u52a8\u7269\u7684\u72b6\u6001\u8fc7\u4f4e\u65f6\uff0c\u5934\u4e0a\u7684\u63d0\u793a\u4f1a\u53d8\u6210\u7ea2\u8272\uff0c\u8bb0\u5f97\u7167\u987e\u5b83\u4eec\u3002"
    };

    // Pak file and image name for each tip.
    public static final String[] loadingPictures = {"/load.pak", "loadPic_0.png", "/load.pak", "loadPic_1.png"};

    // The starting animals' stat rates; animal i is named names[i].
    public static final byte[][] petRates = {{2, 2, 3, 1}, {3, 2, 2, 1}, {2, 3, 2, 1}};

    // What caring for an animal adds to each of its stats.
    public static final int[] careAmounts = {20, 20, 20, 5};

    static {
        texts[0] = "\u8bd5\u73a9\u65f6\u95f4\u5df2\u5230\uff0c\u611f\u8c22\u60a8\u7684\u4f53\u9a8c\uff01";
        texts[33] = "\u6536\u83b7\u4e00\u822c";
        texts[34] = "\u6536\u83b7\u4e0d\u9519";
        texts[35] = "\u6536\u83b7\u5f88\u597d";
        texts[36] = "\u5927\u4e30\u6536";
        texts[37] = "\u8868\u73b0\u4e00\u822c";
        texts[38] = "\u8868\u73b0\u4e0d\u9519";
        texts[39] = "\u8868\u73b0\u5f88\u597d";
        texts[40] = "\u8868\u73b0\u5b8c\u7f8e";
        texts[81] = "\u83b7\u5f97x\u91d1\u5e01";
        texts[83] = "\u8c22\u8c22\u53c2\u4e0e";
        cardRewards[9] = "100";
        cardRewards[10] = "200";
        cardRewards[11] = "300";
        cardRewards[36] = "500";
        cardRewards[40] = "800";
        cardRewards[44] = "1000";
    }
}

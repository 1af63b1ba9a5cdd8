package parseh.com.conference;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import parseh.com.conference.adapterRecycler.AdapterRecyclerChatAdmin;
import parseh.com.conference.adapterRecycler.AdapterRecyclerChatRoomList;
import parseh.com.conference.model.BankTestFavoriteQuestion;
import parseh.com.conference.model.BankTestPackages;
import parseh.com.conference.model.Category;
import parseh.com.conference.model.ChatListText;
import parseh.com.conference.model.ChatRoom;
import parseh.com.conference.model.ChatTeacher;
import parseh.com.conference.model.ChatUser;
import parseh.com.conference.model.ExamResultPackage;
import parseh.com.conference.model.ExamResults;
import parseh.com.conference.model.Packages;
import parseh.com.conference.model.Questions;

/**
 * State shared by the screens, the pollers and the adapters.
 */
public class Globals {

    // Server addresses, each ending in "/". These defaults point at a server on this machine;
    // a run or a test sets them to the server it uses before the first request.
    public static String BASE_URL = "http://127.0.0.1:8080/api/";
    public static String BaseUrl_1 = "http://127.0.0.1:8080/api/";
    public static String BASE_CHAT_URL = "http://127.0.0.1:8080/chat/";
    // Folder of the PDF book that PdfActivity downloads; the same kind of setting.
    public static String PDF_URL = "http://127.0.0.1:8080/files/";

    // Shared preferences: file name and keys.
    public static final String MyPref = "MyPref";
    public static final String savedName = "savedName";
    public static final String savedLastname = "savedLastname";
    public static final String savedUsername = "savedUsername";
    public static final String savedNc = "savedNc";
    public static final String savedPassword = "savedPassword";
    public static final String savedUserType = "savedUserType";
    public static final String savedToken = "savedToken";
    public static SharedPreferences shPref;

    // Session
    public static String token;
    public static String name = "";
    public static String lastname = "";
    public static String username = "";
    public static String nc = "";
    public static String password = "";
    public static String userType = "";
    // "1", "2" or "3"; "3" disables part of the main screen.
    public static String type = "";
    public static String thumbnailUrl = "";
    public static String currentValueToken;
    public static String currentValueName;
    public static String currentValueLastname;
    public static boolean resultView = false;
    public static String notificationCreateToken = null;
    public static String titlesGlobals = null;
    // Server time as "yyyy-MM-dd HH:mm:ss"; "" does not parse, so readers fall back to the device time.
    public static String currentDate_g = "";
    // The same server time in the Jalali calendar ("yyyy/MM/dd HH:mm:ss"), kept with each new flashcard.
    public static String currentDate_j = "";
    // The flashcard access flag from student/package/flashcard; FlashcardActivity opens nothing without it.
    public static boolean flashcardAccess = false;

    // Targets; categoryList stays null until it is fetched.
    public static List<Category> categoryList = null;
    public static int categoryIndex;
    public static int categoryOldIndex;
    public static int coursesIndex;
    public static int sectionsIndex;
    public static String categoryType;
    public static String categoryTypeTitle;
    public static String categoryTitle;
    public static boolean computingClickable = true;
    public static boolean chartView = false;

    // Charts
    public static List<ExamResults> exam_results;
    public static List<ExamResults> examResultGroupChapter;
    public static List<ExamResultPackage> examResultGroupPackage;
    public static int exam_resultsPackageId;

    // Question bank; bankTestList stays null until it is fetched.
    public static List<BankTestPackages> bankTestList = null;
    public static String bankTestMode;
    public static String bankTestModeTitle;
    public static int bankTestPackageIndex;
    public static int bankTestLessonIndex;
    public static int bankTestChapterIndex;
    public static int bankTestPartIndex;
    public static int bankTestPackageId;
    public static int bankTestLessonId;
    public static int bankTestChapterId;
    public static int bankTestPartId;
    public static String bankTestFavoriteLessonTitle;
    public static String bankTestFavoriteChapterTitle;
    public static String bankTestFavoritePartTitle;
    public static List<BankTestFavoriteQuestion> bankTestFavoriteList = new ArrayList<>();
    public static List<Questions> questionsList;

    // Flashcards and files; pathRootFolder ends in a separator and stays null until made.
    public static String typeViewFlashCard;
    public static boolean favoriteSelect;
    public static String pathRootFolder = null;
    public static final String databaseFolder = "database";
    public static final String soundFolder = "sound";
    public static final String imageFolder = "image";
    public static final String movieFolder = "movie";
    public static final String sentRecordAudioFolder = "sentRecordAudio";
    public static String pathFilmRootFolder = null;

    // Films
    public static List<Packages> packagesFilmList = null;
    public static int packagesIndex;
    public static int lessonsIndex;
    public static int filesIndex;
    public static List<String> downloadingLinkArray = new ArrayList<>();
    public static int downloadingTypeLinkArray = 0;
    public static boolean barcodeMode;
    public static String[] QRCodeSplit;

    // Chat
    public static String errorConnectRoomShow = "NotError";
    // The teacher's own chat account; an empty api_token means not logged in to the chat yet.
    public static ChatTeacher chatTeacher = new ChatTeacher("", "", "", "", "", -1);
    // The head consultant's chat account (name, nc, username); the server's data holds the same.
    public static ChatTeacher chatDetailsDrTabari = new ChatTeacher("مشاور ارشد", "0000000001", "", "0000000001", "", -1);
    public static ChatUser chatUser;
    public static String chatUser_api_token;
    public static int currentChatUserId = -1;
    public static List<ChatListText> chatTextList = new ArrayList<>();
    // One list for the whole run: the pollers update it in place.
    public static List<ChatRoom> chatRooms = new ArrayList<>();
    public static AdapterRecyclerChatAdmin adapterRecyclerChatAdmin;
    public static AdapterRecyclerChatRoomList adapterRecyclerChatRoomList = null;
    // "" is room 905; otherwise "group", "channels", "drTabariPv" or "consultantPv".
    public static String chatTypeRoom = "";
    // "date" or "unseen_chats_count"
    public static String chatListTeacherSort = "date";
    public static String titleChatListTeacherActivity = "";
    public static ChatListTeachersStudents chatListTeachersStudents;
    public static ChatListUser chatListUser;
    public static ChatTeacherCreate chatTeacherCreate;
    public static int roomId;
    public static int roomIdForDrTabariRoom;
    public static int chatMaxId;
    public static int lastSeenForChatActivity;
    public static int notSeenTeacher;
    public static long changedAtRoom;
    public static int positionItemVoiceChatPlay = -1;
    public static int totalLastSeen;
    public static int totalLastSeenAllChannel;
    public static int totalLastSeenPublicChannel;
    public static int totalLastSeenConsultantPv;
    public static int totalLastSeenAnswerQuestionGroups;
    public static int totalLastSeenChannelId905;
    public static int totalLastSeenDrTabariPv;
    public static int totalChatRoomsConsultant;
    public static boolean sharingFileMode;
    public static String sharingPathFile;
}

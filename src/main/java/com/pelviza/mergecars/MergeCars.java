/*
 * Runs a libGDX idle merge game. Cars, bought in a shop or spawned at random, sit in a grid of
 * parking slots; two equal cars dropped on each other merge into the next type, and a car dropped
 * in the upper half drives laps of a spline track, earning money each time it passes the start
 * marker. create builds shared state once, and InitScreen rebuilds the scene2d groups for the
 * current status string; the game screen builds the path from the level table, then restores slots
 * and cars from Preferences. Each render frame acts and draws the stage, then DrawScreenGame polls
 * touch input and advances spawning, driving, payouts and labels. SaveInfo writes the whole state
 * back on shop close, car unlock, leaving the game, Back on the menu and dispose, and LoadInfo
 * credits offline earnings on the next load.
 */
package com.pelviza.mergecars;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Calendar;

public class MergeCars implements ApplicationListener,GestureDetector.GestureListener,InputProcessor {

  //	Objects and Arrays
    Array<GameObject> masPar = new Array<GameObject>();
    Array<GameObject> masScores = new Array<GameObject>();
    Array<GameObject> masUp = new Array<GameObject>();
    /**
     * Every car in play, parked or driving; list order is the order used for the numbered
     * carType1, carType2 and following keys written by SaveCars and read by InitCars.
     */
    Array<GameObject> masCar = new Array<GameObject>();
    /**
     * Control points of the track spline, read from masLevel by LoadPath and already mapped to
     * screen size.
     */
    Array<GameObject> masControl = new Array<GameObject>();
    Array<GameObject> masLevels = new Array<GameObject>();
    /**
     * Track points about one unit apart, built by InitPath; their y grows downward, so every use
     * converts with H minus y.
     */
    Array<GameObject> masPath = new Array<GameObject>();
    /**
     * Catmull-Rom samples from InitPathPre, which InitPath resamples into masPath.
     */
    Array<GameObject> masPathPre = new Array<GameObject>();
    /**
     * The parking slots, indexed by slot id colsPlace*row+column; each holds hasCar and an arrow
     * that shows while its car is out on the track.
     */
    Array<GameObject> masPlace = new Array<GameObject>();
    Array<GameObject> masTrail = new Array<GameObject>();
    /**
     * Shop buy buttons, index i for car type i; non-empty only while the shop splash is open,
     * which DrawCars uses as its test.
     */
    Array<Image> masButtonBuy = new Array<Image>();
    Array<Label> masButtonBuyLabel = new Array<Label>();
    /**
     * Price labels of the shop rows, same indexing as masButtonBuy, so a purchase can update its
     * own row.
     */
    Array<Label> masLabelPrice = new Array<Label>();
    /**
     * Indices of visible slots without a car, refilled by CheckEmpty before each placement.
     */
    Array<Integer> masEmpty = new Array<Integer>();
    Array<Integer> masScoresLevel = new Array<Integer>();
    /**
     * One flag per car type, filled by LoadShop; SaveInfo treats a non-empty list as proof that
     * the game screen has loaded.
     */
    Array<Boolean> masShop = new Array<Boolean>();
    Array<String> masHelp = new Array<String>();
    Array<String> masMenu = new Array<String>();
    GameObject obj = new GameObject();
    GameObject objCar;
    GameObject objCar2;
    GameObject obj2 = new GameObject();
    GameObject objBlast = new GameObject();
    GameObject objControl = new GameObject();
    GameObject objPath = new GameObject();
    GameObject objPath2 = new GameObject();
    GameObject objPathPre = new GameObject();
    GameObject objPathPre2 = new GameObject();
    GameObject objPoint = new GameObject();
    GameObject objBPause;
    GameObject objBMusic;
    GameObject objBSound;
    ParticleEmitter parEmitter;
    ParticleEffect parEffect;
    ParticleEffect parEffect2;
    TextureRegion rect;
    TextureRegion rect2;
    /**
     * Upper bound for the level that the plus key can reach.
     */
    int maxLevel = 20;
    String str;
    //
    //	Sound
    float timeStep = 0.05f;
    Music music;

    //

    //	Objects
    Image img;
    Image img2;
    Image img3;
    Image imgHealthBG;
    Image imgHealthLine;
    Image imgUpgradeBG;
    Image sprPointStart;
    Image btnPause;
    Image imgPath;
    Image btnMusic;
    Image btnSound;
    Image btnRestart;
    Image btnMenu;
    Image btn;
    //

    //	Fonts
    Label lbl;
    Label lblFPS;
    Label lblScore;
    Label lblMoney;
    Label lblMoneySec;
    Label lblMoneyUpgrade;
    Label lblTotal;
    Label lblTime;
    Label.LabelStyle style;
    Label.LabelStyle styleSmall;
    Label.LabelStyle styleBig;
    BitmapFont font;
    BitmapFont fontSmall;
    BitmapFont fontBig;
    String GameTimeHour;
    String GameTimeMin;
    String GameTimeSec;
    String GameTimeMSec;
    String GameTime;
    String strNum;
    String str2;
    //

    //	Values
    int W;
    int H;
    int level;
    int score;
    int scoreLevel;
    /**
     * Player cash: credited per lap in DrawCars and by time away in LoadInfo, spent in the shop.
     */
    long money;
    /**
     * Sum of masMoney over driving cars, recomputed by CountMoney; it is saved and also serves as
     * the offline earning rate per minute.
     */
    long moneyLap;
    long moneyShort;
    long moneyT;
    /**
     * Money credited for time away by the last LoadInfo; zero when offline earnings did not apply.
     */
    long moneyOff;
    float scale;
    long range;
    int laps = 1;
    int idUniq = 0;
    int n = 0;
    int levelHeight;
    int levelWidth;
    int levelSpaceX;
    int levelSpaceY;
    int levelStartX;
    int levelStartY;
    int colsLevels = 4;
    int rowsLevels = 5;
    int levelNum;
    int levelNumPre;
    int levelSaved;
    int levelX;
    int levelY;
    int countItems;
    int numItems;
    int numCars = 2;
    /**
     * Number of car types; sizes masMoney, masPrice and the shop list, and the last type,
     * maxCars-1, cannot merge further.
     */
    int maxCars = 30;
    /**
     * How many slots are visible, starting at three and raised by one per unlocked car type up to
     * maxPlace.
     */
    int numPlace = 3;
    /**
     * Equals the full slot grid, colsPlaceMax*rowsPlaceMax.
     */
    int maxPlace = 15;
    /**
     * idOpen-1 is the next car type not yet created by merging: types below it are shown and can
     * be bought, and a merge that produces it raises idOpen by one.
     */
    int idOpen = 2;
    int buttonH;
    int buttonW;
    int bh;
    int bw;
    int WC = 800;
    int HC = 480;
    int WS = 640;
    int HS = 480;
    int menuNum;
    int menuNumPre;
    int menuX;
    int menuY;
    int menuWidth;
    int menuHeight;
    int menuSpace;
    int menuStartX;
    int menuStartY;
    int colsPlace = 2;
    int colsPlaceMax = 5;
    int rowsPlace = 2;
    int rowsPlaceMax = 3;
    int hCell;
    int wCell;
    int xScroll;
    int yScroll;
    int powerJump;
    long price;
    //

    //	Text
    String StringPlayer;
    String StringPlay;
    String StringClose;
    String StringExit;
    String StringOptions;
    String StringMoney;
    String StringMeteorites;
    String StringUpgrade;
    String StringLevel;
    String StringLevels;
    String StringLives;
    String StringAuthor;
    String StringCredits;
    String StringScore;
    String StringTotal;
    String StringMenu;
    String StringScores;
    String StringNext;
    String StringHelp;
    String StringEnterName;
    String StringTime;
    String message;
    String status;
    String lang;
    String playerName = "Player";
    //

    //	Input
    Input input;
    Input.TextInputListener textListener;
    InputProcessor inputProc;
    //

    //	Stage
    Stage stage;
    Skin skin;
    //

    //	Groups
    Group grp;
    Group grpSplash;
    Group grpSplash2;
    Group grpPoints;
    Group grpGame;
    Group grpCar;
    Group grpControls;
    Group grpBG;
    Group grpPlace;
    //

    //	Images
    Texture imgTitle;
    Texture imgSplash;
    Texture imgArrow;
    Texture imgCars;
    Texture imgPoint;
    Texture imgCircle;
    Texture imgButtonBG;
    Texture imgButtonMusic;
    Texture imgButtonSound;
    Texture imgButtonPause;
    Texture imgButtonMenu;
    Texture imgButtonBuy;
    Texture imgButtonClose;
    Texture imgBG;
    Texture imgBGMenu;
    Texture imgBGOptions;
    Texture imgBGShop;
    Texture imgPointStart;
    Texture imgRoadLine;
    Texture imgTrail;
    Texture imgColor;
    Texture imgFinger;
    Texture imgMenu;
    Texture imgPlace;
    Pixmap pixmap;
    //

    float mouseX;
    float mouseY;
    //	Prev Values
    Vector2 gravity = new Vector2(0, 0);
    Vector2 pos = new Vector2();
    Vector2 posPre = new Vector2();
    Vector3 testPoint = new Vector3();
    OrthographicCamera cam;
    SpriteBatch batch;
    float dist;
    float distX;
    float distY;
    float endX;
    float endY;
    FPSLogger fps = new FPSLogger();
    float xPos;
    float yPos;
    float xPos2;
    float yPos2;
    float xStart;
    float yStart;

    //	get value
    int idCar;
    int startPoint;
    int id;
    int idBlast;
    boolean soundPlay = true;
    String gameFolder = "mergecars";
    long drob;
    float sr;
    /**
     * Screen height over 480; multiplies nearly every size so the layout scales with the display
     * height.
     */
    float ss;
    float srs;
    float ssh;
    float dt;
    float curFrameTime = 0;
    float curFrameAdd;
    float curFrameTimeCount;
    GL20 gl;
    float curFrame;
    int curPoint;
    float pointX;
    float pointY;
    int controlPoint;
    int rnd;
    int len;
    boolean move;
    /**
     * True from a touch's first frame until CheckControls handles its release.
     */
    boolean touch;
    boolean found;
    /**
     * Debug toggle, flipped by the V key, for drawing the path and its edges in grpPoints.
     */
    boolean cpv;
    boolean buttonOver;
    float angle;
    float angleMesh;
    float gunAngle;
    float rotY;
    float force;
    /**
     * True while any car is driving; gates CountTime and the per-lap label.
     */
    boolean timerGame;
    /**
     * True while the shop splash is open; blocks starting a drag in CheckControls.
     */
    boolean splash;
    Action action;
    boolean start;
    Actor actor;
    /**
     * Frame counter per car for trail spacing, kept on each GameObject; this field is not what
     * DrawTrailsCars counts.
     */
    int pauseTrail;
    int countTrail;
    int countPrepare;
    float begX;
    float begY;
    /**
     * Tutorial hand, created by InitFinger and reused by ShowHelp2.
     */
    Actor actorFinger;
    /**
     * Half-width of the road; edge points used for steering and debug drawing sit this far to each
     * side of the path.
     */
    float trackRadius;
    int pStart;
    /**
     * Set once the second hint finishes; SaveInfo also stores it as true on every save.
     */
    boolean help;

    //	Time
    long timeSave;
    /**
     * Milliseconds since the epoch from GetTime; saved so LoadInfo can measure the time away.
     */
    long time; 		//текущее время

    //	Count
    int count;
    int countSec;
    int countMin;
    int countHour;
    int countPoint;
    int countMSec;
    int countLaps;
    int countTextAch;
    int countSoundCar;
    //

    //	Toggles
    boolean offline; 		//переключатель оффлайн бонуса
    /**
     * While true, DrawScreenGame stops timing, spawning, driving, particles and label updates.
     */
    boolean paused;
    boolean musicPlay;
    boolean android = true;
    boolean showHelp;
    boolean showSplash;
    boolean showTextAch;
    //

    private Functions functions;
    
    /**
     * Keeps the platform handler, whose ShowAds is called on screen changes when android is true.
     */
    public MergeCars(Functions handler) {
        this.functions = handler;
    }



    /**
     * Runs once at startup; order matters, since Init must fill masMenu before InitScreen builds
     * the menu, and prefs, fonts, styles, textures, skin and sounds must all exist before
     * InitScreen draws anything.
     */
    @Override
    public void create () {
        status = "menu";
        // вычисляем коэффициент смещения для разных разрешений экрана
        W = Gdx.graphics.getWidth();
        H  = Gdx.graphics.getHeight();
        // ss scales sizes to a 480-high reference: on a 1080-high screen ss is 2.25, so 32*ss
        // gives 72-pixel square buttons.
        ss = (float)H / HC;
        sr = (float)H / W;
        // LoadPath multiplies level x by ssh/sr, which equals W/480; on an 800-wide screen that
        // factor is about 1.667.
        ssh = (float)H / HS;
        srs = (float)WS / HS;
        bw = (int)(32*ss);
        bh = (int)(32*ss);
        buttonW = (int)(80*ss);
        buttonH = (int)(32*ss);

        level = 1;
        scale = 0.226f; // коэффициент пропорции уровня
        // At ss 1 this is 40*0.226 = 9.04 pixels; InitRoad draws circles three times that wide.
        trackRadius = 40*scale*ss; // ширина дорожки
        // The gesture detector sees events first; since the gesture callbacks here all return
        // false, events also reach this class, whose touch methods pass them to the stage.
        InputMultiplexer multi = new InputMultiplexer();
        GestureDetector gesture = new GestureDetector(this);
        multi.addProcessor(gesture);
        multi.addProcessor(this);

    //  input
        input = Gdx.app.getInput();
        input.setInputProcessor(multi);
        // So the Android Back key arrives in keyDown instead of closing the app.
        input.setCatchBackKey(true );

        prefs = Gdx.app.getPreferences(gameFolder); // Сохранение

        //  graphics
        gl = Gdx.graphics.getGL20();
        cam = new OrthographicCamera(W,H);
        cam.position.set(W/2, H/2, 0);
        batch = new SpriteBatch();
        // A StretchViewport sized to the screen keeps stage units equal to pixels, matching the
        // ss-based layout.
        stage = new Stage(new StretchViewport(W,H));

         // groups
        grpBG = new Group();
        grpControls = new Group();
        grpGame = new Group();
        grpPlace = new Group();
        grpPoints = new Group();
        grpSplash = new Group();
        grpSplash2 = new Group();


        // Init runs before fonts load because it only fills tables and strings.
        Init(); // init variables

        // init fonts
        fontSmall = new BitmapFont(Gdx.files.internal("data/font.fnt"),false);
        font = new BitmapFont(Gdx.files.internal("data/font.fnt"),false);
        fontBig = new BitmapFont(Gdx.files.internal("data/font.fnt"),false);
        // All three fonts share one file and differ only in scale.
        font.getData().setScale(0.3f*ss);
        fontSmall.getData().setScale(0.2f*ss);
        fontBig.getData().setScale(0.4f*ss);

        style = new Label.LabelStyle(font,font.getColor());
        styleBig = new Label.LabelStyle(fontBig,fontBig.getColor());
        styleSmall = new Label.LabelStyle(fontSmall,fontSmall.getColor());

        obj = new GameObject();

        // load images
        imgArrow = LoadImage("arrow.png");
        imgBG = LoadImage("bg.jpg");
        imgBGMenu = LoadImage("bgMenu.jpg");
        imgBGOptions = LoadImage("bgOptions.jpg");
        imgBGShop = LoadImage("bgShop.jpg");
        imgButtonBG = LoadImage("buttonBG.png");
        imgButtonBuy = LoadImage("ButtonBuy.png");
        imgButtonClose = LoadImage("ButtonClose.png");
        imgButtonMenu = LoadImage("ButtonMenu.png");
        imgButtonMusic = LoadImage("ButtonMusic.png");
        imgButtonPause = LoadImage("ButtonPause.png");
        imgButtonSound = LoadImage("ButtonSound.png");
        imgCircle = LoadImage("circle.png");
        imgFinger = LoadImage("finger.png");
        imgCars = LoadImage("cars.png");
        imgColor = LoadImage("color.png");
        imgMenu = LoadImage("menu.png");
        imgPlace = LoadImage("place.png");
        imgPoint = LoadImage("point.png");
        imgPointStart = LoadImage("pointStart.png");
        imgRoadLine = LoadImage("roadLine.png");
        imgSplash = LoadImage("splash.png");
        imgTitle = LoadImage("title.png");
        imgTrail = LoadImage("trail.png");

        FileHandle fh = Gdx.files.internal("data/skins/org/uiskin.json"); // коннектим скин
        skin = new Skin(fh);

        InitAudio();
        InitScreen();
    }

    /**
     * Loads from data/images with linear filtering so stretched sprites are smoothed.
     */
    public Texture LoadImage(String file) {
        Texture tex = new Texture(Gdx.files.internal("data/images/"+file));
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return tex;
    }

    /**
     * SaveInfo runs first, while cars and slots still exist; it returns at once if the game screen
     * was never opened.
     */
    @Override
    public void dispose () {
        SaveInfo();
        font.dispose();
        fontSmall.dispose();
        fontBig.dispose();

        imgArrow.dispose();
        imgBG.dispose();
        imgBGMenu.dispose();
        imgBGOptions.dispose();
        imgBGShop.dispose();
        imgButtonBG.dispose();
        imgButtonBuy.dispose();
        imgButtonClose.dispose();
        imgButtonMenu.dispose();
        imgButtonMusic.dispose();
        imgButtonPause.dispose();
        imgButtonSound.dispose();
        imgCircle.dispose();
        imgFinger.dispose();
        imgCars.dispose();
        imgColor.dispose();
        imgMenu.dispose();
        imgPlace.dispose();
        imgPoint.dispose();
        imgPointStart.dispose();
        imgRoadLine.dispose();
        imgSplash.dispose();
        imgTitle.dispose();
        imgTrail.dispose();

        SoundCoins.dispose();
        SoundHorn.dispose();
        SoundMenu.dispose();
        SoundSplash.dispose();
        skin.dispose();
        batch.dispose();
        stage.dispose();
    }

    /**
     * Fills the lookup tables and the language strings; lang is set to en just below, so that
     * block runs.
     */
    public void Init() {
        masLevel = new int[] {10,860,131,849,619,169,617,163,
                                                     137,860,131,849,619,169,617,163,
                                                     137,860,131,849,619};

        // Pay doubles per type: type 0 pays 1 per lap, type 3 pays 8, type 29 pays 536870912,
        // which fits a long.
        masMoney = new long[maxCars];
        masMoney[0]=1;
        for (int i=1; i<maxCars; i++) {
             masMoney[i]= masMoney[i-1] * 2;
        }

        // Base prices are powers of three: type 0 costs 3, type 1 costs 9, type 2 costs 27;
        // LoadPrice may replace them with saved values.
        masPrice = new long[maxCars];
        for (int i=0; i<maxCars; i++) {
            masPrice[i]= (long)Math.pow(3,i+1);
        }

        //  Languages
        lang = "en";
        if (lang == "en") {
            StringAuthor = "Ivan Petrov";
            StringClose = "CLOSE";
            StringCredits = "CREDITS";
            StringEnterName = "enter your name";
            StringExit = "EXIT";
            StringHelp = "HELP";
            StringLevel = "Level";
            StringLevels = "LEVELS";
            StringLives = "Lives";
            StringMenu = "MENU";
            StringMeteorites = "Meteorites";
            StringMoney = "Money";
            StringNext = "NEXT";
            StringOptions = "OPTIONS";
            StringPlay = "PLAY";
            StringPlayer = "Player";
            StringScore = "Score";
            StringScores = "SCORES";
            StringTotal = "Total";
            StringUpgrade = "Upgrade";

            masHelp.add("Merge cars to create new cars.");
            masHelp.add("Buy better cars to earn more.");
            masHelp.add("Get the last car to be a tycoon.");
        }
        if (lang == "ru") {
            StringAuthor = "Иван Петров";
            StringClose = "ЗАКРЫТЬ";
            StringCredits = "АВТОРЫ";
            StringEnterName = "введите ваше имя";
            StringExit = "ВЫХОД";
            StringHelp = "ПОМОЩЬ";
            StringLevel = "Уровень";
            StringLevels = "УРОВНИ";
            StringLives = "Жизни";
            StringMenu = "МЕНЮ";
            StringMeteorites = "Метеориты";
            StringMoney = "Деньги";
            StringNext = "ДАЛЬШЕ";
            StringOptions = "ОПЦИИ";
            StringPlay = "СТАРТ";
            StringPlayer = "Игрок";
            StringScore = "Очки";
            StringScores = "ОЧКИ";
            StringTotal = "Всего";
            StringUpgrade = "Улучшить";

            masHelp.add("Защитите планету от метеоритов");
            masHelp.add("Используйте современное оружие чтобы спасти ее.");
            masHelp.add("Улучшайте его чтобы пройти все уровни.");
        }

        // Item order must match the bMenu0 and bMenu1 names checked in InitMenu and the rows of
        // menu.png.
        masMenu.add(StringPlay);
        masMenu.add("INFO");
    }

    /**
     * Rebuilds the whole scene for the current status; it clears the stage and every group it adds
     * first, so repeated calls do not duplicate actors.
     */
    public void InitScreen() {
        stage.clear();
        grpBG.clear();
        grpControls.clear();
        grpGame.clear();
        grpPlace.clear();
        grpPoints.clear();
        grpSplash.clear();
        grpSplash2.clear();
        grpGame.setX(0);
        grpGame.setY(0);

        // Any status other than menu and game uses the options background; only info adds text to
        // it.
        if (status.equals("menu")) {
            InitBG(imgBGMenu);
            InitTitle();
            InitMenu();
        } else if (status.equals("game")) {
            InitScreenGame();
        } else {
            InitBG(imgBGOptions);
            if (status.equals("info")) InitTextHelp();
        }

        if (!status.equals("menu")) InitButtonMenu(); // отрисовка кнопки в меню

        // Group order sets draw and hit order: background, slots, game actors, debug points,
        // controls, then the two splash layers on top.
        stage.addActor(grpBG);
        stage.addActor(grpPlace);
        stage.addActor(grpGame);
        stage.addActor(grpPoints);
        stage.addActor(grpControls);
        stage.addActor(grpSplash);
        stage.addActor(grpSplash2);
    }

    /**
     * Creates the money labels at the top center in grpControls; DrawText fills and recenters them
     * every frame.
     */
    public void InitText () {
        //  Labels
        lblMoney=new Label("",style);
        lblMoney.setX(W/2);
        lblMoney.setY(H-font.getCapHeight());
        grpControls.addActor(lblMoney);

        lblMoneySec=new Label("",styleSmall);
        lblMoneySec.setX(W/2);
        // The per-lap line sits one cap height plus a small gap below the total.
        lblMoneySec.setY(H-2*font.getCapHeight()-4*ss);
        grpControls.addActor(lblMoneySec);

        lblTime=new Label("00:00:00",style);
        lblTime.setX(lblMoney.getX()+320*ss);
        lblTime.setY(lblMoney.getY());

        lblScore=new Label(StringScore+": ",style);
        lblScore.setX(lblMoney.getX()+480*ss);
        lblScore.setY(lblMoney.getY());

        lblFPS = new Label("0",style);
        lblFPS.setX(4*ss);
        lblFPS.setY(H-(3*lblFPS.getHeight()));
    }

    /**
     * Lays out one image button per masMenu entry, centered horizontally, with the two items
     * sliding in from opposite sides.
     */
    public void InitMenu() {
        n=0;
        menuWidth = (int)(80*ss);
        menuHeight = (int)(32*ss);
        menuSpace = (int)(8*ss);
        menuStartX = (W-menuWidth)/2;
        // With ss 1, H 480 and two items, menuHeight 32 and menuSpace 8 give (480-4.5*40+8)/2 =
        // 154, so menuY is 186 and 226 from the top, stage y 294 and 254.
        menuStartY = (int)((H-((masMenu.size+2.5f)*(menuHeight+menuSpace))+menuSpace)/2);
        for (int i=0; i<masMenu.size; i++) {
            menuX = menuStartX;
            menuY = menuStartY+n*(menuHeight+menuSpace)+menuHeight;
            // Row i of menu.png, 64 pixels high, is the art for item i.
            rect = new TextureRegion(imgMenu,0,i*64,128,64);
            img = new Image(rect);
            img.setName("bMenu"+n);
            img.setWidth(menuWidth);
            img.setHeight(menuHeight);
            img.setY(H-menuY);
            // Item 0 starts past the left edge and item 1 past the right edge; both glide to menuX
            // in 0.3 seconds.
            if (i==0) img.setX(-img.getWidth());
            if (i==0) img.addAction(Actions.moveTo(menuX, img.getY(), 0.3f));//move X,Y,time
            if (i==1) img.setX(W+img.getWidth());
            if (i==1) img.addAction(Actions.moveTo(menuX, img.getY(), 0.3f));
            img.addListener(new ClickListener()   {
                @Override
                public void clicked(InputEvent e, float x, float y) {
                    // The actor name carries the item index, so the same listener code serves both
                    // buttons.
                    str = e.getTarget().getName();
                    if (soundPlay) SoundMenu.play();
                    if (str.equals("bMenu0")) status = "game";
                    if (str.equals("bMenu1")) status = "info";
                    if (android) functions.ShowAds(false);
                    // InitScreen clears the stage, including this button, and builds the chosen
                    // screen.
                    InitScreen();
                }
            });
            grpGame.addActor(img);
            n++;
        }
    }

    /**
     * Reads saved totals and flags, keeping field defaults for missing keys, then credits money
     * earned while away.
     */
    public void LoadInfo() {
        if (prefs.contains("time"))  timeSave = prefs.getLong("time");
        if (prefs.contains("money"))  money = prefs.getLong("money");
        if (prefs.contains("moneyLap"))  moneyLap = prefs.getLong("moneyLap");
        if (prefs.contains("place")) numPlace = prefs.getInteger("place");
        if (prefs.contains("cars")) numCars = prefs.getInteger("cars");
        if (prefs.contains("idOpen")) idOpen = prefs.getInteger("idOpen");
        if (prefs.contains("offline")) offline = prefs.getBoolean("offline");
        if (prefs.contains("help")) help = prefs.getBoolean("help");

        if (offline) {
            GetTime();
            // time and timeSave are milliseconds, so this is whole seconds away.
            int timePass = (int)((time-timeSave)/1000);
            // Earns moneyLap per minute away with integer division: 600 seconds at moneyLap 30
            // gives 600*30/60 = 300.
            moneyOff = timePass*moneyLap/60;
            money+=moneyOff;
        } else {
            moneyOff = 0;
        }

        // LoadShop relies on idOpen having been read above.
        LoadShop();
        LoadPrice();
    }

    /**
     * Rebuilds masShop with maxCars flags from key shop1 up, defaulting to true below idOpen.
     */
    public void LoadShop() {
        masShop.clear();
        for (int i=0; i<maxCars; i++) {
            str = "shop"+(i+1);
            if (prefs.contains(str)) {
                masShop.add(prefs.getBoolean(str));
            } else {
                if (i<idOpen) {
                    masShop.add(true);
                } else {
                    masShop.add(false);
                }
            }
        }
    }

    /**
     * Replaces base prices with saved price1 to price30 values, leaving unsaved entries at their
     * Init values.
     */
    public void LoadPrice() {
        for (int i=0; i<maxCars; i++) {
            str = "price"+(i+1);
            if (prefs.contains(str)) {
                masPrice[i] = prefs.getLong(str);
            }
        }
    }

    /**
     * Writes the complete state; prefs.clear first drops keys of cars that no longer exist, so
     * every key must be rewritten here before flush.
     */
    public void SaveInfo() {
        // Until the game screen has loaded the saved game, memory holds none: keep the saved one.
        if (masShop.size==0) return;
        GetTime();
        prefs.clear();
        prefs.putLong("time",time);
        prefs.putLong("money",money);
        prefs.putLong("moneyLap",moneyLap);
        prefs.putInteger("place",numPlace);
        // The saved count is masCar.size, which InitCars uses to know how many numbered car keys
        // to read.
        prefs.putInteger("cars",masCar.size);
        prefs.putInteger("idOpen",idOpen);
        // Stores whether a car is driving now, so offline money accrues on the next load only if a
        // car was on the track at save time.
        prefs.putBoolean("offline",CheckMove());
        // help is stored as true on every save, so the finger hints appear only until the first
        // save.
        prefs.putBoolean("help",true);
        SaveCars();
        SavePrice();
        for (int i=0; i<masShop.size; i++) prefs.putBoolean("shop"+(i+1),masShop.get(i));
        prefs.flush();
    }

    /**
     * Keys are numbered from 1 in masCar order; InitCars reads them back in the same order.
     */
    public void SaveCars() {
        for (int i=0; i<masCar.size; i++) {
            objCar = masCar.get(i);
            prefs.putInteger("carType"+(i+1), objCar.type);
            prefs.putInteger("carPlace"+(i+1), objCar.place);
            prefs.putFloat("carX"+(i+1), objCar.x);
            prefs.putFloat("carY"+(i+1), objCar.y);
            prefs.putFloat("carA"+(i+1), objCar.angle);
            prefs.putBoolean("carMove"+(i+1), objCar.move);
        }
    }

    public void SavePrice() {
        for (int i=0; i<masPrice.length; i++) {
            prefs.putLong("price"+(i+1), masPrice[i]);
        }
    }

    public void GetTime() {
        time = Calendar.getInstance().getTimeInMillis(); // получить текущее время системы
    }

    /**
     * Top-right button that leaves the current screen; InitScreen adds it on every screen except
     * the menu.
     */
    public void InitButtonMenu() {
        rect = new TextureRegion(imgButtonMenu, 0, 0, 64, 64);
        img = new Image(rect);
        img.setWidth(bw);
        img.setHeight(bh);
        img.setX(W-img.getWidth()-4*ss);
        img.setY(H-bh-4*ss);
        img.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (soundPlay) SoundMenu.play();
                ExitToMenu();
            }
        });
        grpControls.addActor(img);
    }

    /**
     * Clears splash so drags work again, saves only when leaving the game screen, then rebuilds
     * the menu.
     */
    public void ExitToMenu() {
        splash = false;
        if (status.equals("game")) SaveInfo();
        status = "menu";
        InitScreen();
        if (android) functions.ShowAds(true);
    }

    /**
     * Top-left pause toggle; while paused, DrawScreenGame skips timing, spawning, driving,
     * particles and labels.
     */
    public void InitButtonPause() {
        rect = new TextureRegion(imgButtonPause, 0, 0, 64, 64);
        btnPause = new Image(rect2);
        btnPause.setWidth(bw);
        btnPause.setHeight(bh);
        btnPause.setX(4*ss);
        btnPause.setY(H-bh-4*ss);
        grpControls.addActor(btnPause);
        btnPause.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (soundPlay) SoundMenu.play();
                paused = !paused;
                if (!paused) rect = new TextureRegion(imgButtonSound, 0, 0, 64, 64);
                if (paused) rect = new TextureRegion(imgButtonSound, 64, 0, 64, 64);
                btnPause.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));
            }
        });
    }

    /**
     * Flips musicPlay only while not paused; its position is taken from btnPause, which must
     * already exist.
     */
    public void InitButtonMusic() {
        rect = new TextureRegion(imgButtonMusic, 0, 0, 64, 64);
        btnMusic = new Image(rect);
        btnMusic.setWidth(bw);
        btnMusic.setHeight(bh);
        btnMusic.setX(btnPause.getX() + btnMusic.getWidth() +4);
        btnMusic.setY(btnPause.getY());
        grpControls.addActor(btnMusic);
        btnMusic.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (soundPlay) SoundMenu.play();
                if (!paused) {
                    musicPlay =! musicPlay;
                    if (musicPlay) rect = new TextureRegion(imgButtonSound, 0, 0, 64, 64);
                    if (!musicPlay) rect = new TextureRegion(imgButtonSound, 64, 0, 64, 64);
                    btnMusic.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));
                }
            }
        });
    }

    /**
     * Top-left toggle for soundPlay, which every sound play call checks; ignored while paused.
     */
    public void InitButtonSound() {
        rect = new TextureRegion(imgButtonSound, 0, 0, 64, 64);
        btnSound = new Image(rect);
        btnSound.setWidth(bw);
        btnSound.setHeight(bh);
        btnSound.setX(4*ss);
        btnSound.setY(H-bh-4*ss);
        grpControls.addActor(btnSound);
        btnSound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (soundPlay) SoundMenu.play();
                if (!paused) {
                    soundPlay =! soundPlay;
                    if (soundPlay) rect = new TextureRegion(imgButtonSound, 0, 0, 64, 64);
                    if (!soundPlay) rect = new TextureRegion(imgButtonSound, 64, 0, 64, 64);
                    btnSound.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));
                }
            }
        });
    }

    /**
     * Centered button in the upper half that opens the shop splash.
     */
    public void InitButtonBuyCars() {
        rect = new TextureRegion(imgButtonBuy, 0, 0, 128, 64);
        btn = new Image(rect);
        btn.setWidth(buttonW);
        btn.setHeight(buttonH);
        btn.setX((W-btn.getWidth())/2);
        btn.setY(H-H/4-btn.getHeight());
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (soundPlay) SoundMenu.play();
                ShowSplashBuy();
            }
        });
        grpGame.addActor(btn);
    }

    /**
     * Builds the shop: a background, a scrolling table with one row per car type holding icon,
     * price label and buy button, and a close button, all in grpSplash so closing is one clear.
     */
    public void ShowSplashBuy() {
        splash = true;
        if (soundPlay) SoundMenu.play();
        img = new Image(imgBGShop);
        img.setWidth(W - 16*ss);
        img.setHeight(H - 128*ss);
        img.setX((W-img.getWidth())/2);
        img.setY((H-img.getHeight())/2);
        grpSplash.addActor(img);

        Table table = new Table();
        table.defaults().padLeft(8*ss).padTop(8*ss);
        // The same background drawable fills the table, so rows scroll over it.
        table.setBackground(img.getDrawable());

        // The three lists are filled in type order, so index i in each belongs to car type i.
        masLabelPrice.clear();
        masButtonBuy.clear();
        masButtonBuyLabel.clear();

        for (int i=0; i<maxCars; i++) {
            grpCar = new Group();
            grpCar.setWidth(img.getWidth()-80*ss);
            grpCar.setHeight(80*ss);

                img2 = new Image(imgColor);
                img2.setWidth(grpCar.getWidth());
                img2.setHeight(grpCar.getHeight());
                img2.setColor(Color.DARK_GRAY);
            grpCar.addActor(img2);

            // Car sprites sit side by side in cars.png, 64 pixels wide each, so type i starts at x
            // = 64*i.
            rect = new TextureRegion(imgCars, i * 64, 0, 64, 128);
            img3 = new Image(rect);
            img3.setWidth(32 * ss);
            img3.setHeight(64 * ss);
            img3.setX(img2.getX()+8*ss);
            img3.setY(img2.getY()+(img2.getHeight()-img3.getHeight())/2);
            // Types at or above idOpen-1 are drawn as black silhouettes because they have not been
            // reached.
            if (i>=idOpen-1) img3.setColor(0,0,0,1);
            grpCar.addActor(img3);

                // price must be set before InitButtonBuy, which reads it for the initial disabled
                // state; it also reads img3 and grpCar set just above.
                price = masPrice[i];
            lbl = new Label(GetMoneyShort(price), style);
            lbl.setX(img3.getX()+img3.getWidth()+32*ss);
            lbl.setY(img3.getY()+img3.getHeight()-lbl.getHeight());
            grpCar.addActor(lbl);
            masLabelPrice.add(lbl);

            InitButtonBuy(i);

            table.add(grpCar);
            table.row();
        }

        ScrollPane scroll = new ScrollPane(table, skin);
        scroll.setWidth(img.getWidth());
        scroll.setHeight(img.getHeight());
        scroll.setX(img.getX());
        scroll.setY(img.getY());
        scroll.setSmoothScrolling(true);
        scroll.setFadeScrollBars(false);
        scroll.setColor(Color.GRAY);
        grpSplash.addActor(scroll);

        rect = new TextureRegion(imgButtonClose, 0, 0, 64, 64);
        btn = new Image(rect);
        btn.setWidth(bw);
        btn.setHeight(bh);
        btn.setX(img.getX()+img.getWidth()-bw-4*ss);
        btn.setY(img.getY()+img.getHeight()-bh-4*ss);
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (soundPlay) SoundMenu.play();
                splash = false;
                // Emptying the lists marks the shop as closed for DrawCars, which refreshes
                // buttons only while masButtonBuy is non-empty.
                grpSplash.clear();
                grpSplash2.clear();
                masButtonBuy.clear();
                masButtonBuyLabel.clear();
                masLabelPrice.clear();
                SaveInfo();
            }
        });
        grpSplash.addActor(btn);

        // Sets each button's state from the current money.
        UpdateButtonBuy();
    }

    /**
     * Adds the buy button for type i; its name holds i, so the listener knows which type to sell.
     */
    public void InitButtonBuy(int i) {
        rect = new TextureRegion(imgButtonBuy, 0, 0, 128, 64);
        btn = new Image(rect);
        btn.setName(i+"");
        btn.setWidth(buttonW);
        btn.setHeight(buttonH);
        btn.setX(img3.getX()+img3.getWidth()+32*ss);
        btn.setY(img3.getY());
        if (i>=idOpen-1 || money<price) {
            btn.setColor(1, 1, 1, 0.3f);
            btn.setTouchable(Touchable.disabled);
        }

        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                id = Integer.parseInt(e.getTarget().getName());

                // A car needs a free visible slot; with none, the no-space box opens and nothing
                // is charged.
                CheckEmpty();
                if (masEmpty.size>0) {
                    if (soundPlay) SoundCoins.play();
                    price = masPrice[id];
                    if (money>=price) {
                        money-=price;
                        // Each purchase raises the price by half, rounded up: 3 becomes 5, then 5
                        // becomes 8 from 7.5.
                        price = (long)Math.ceil(price * 1.5f);
                        masPrice[id] = price;
                        lbl = masLabelPrice.get(id);
                        lbl.setText(GetMoneyShort(price));
                        UpdateButtonBuy();
                        // AddCar with shop true places type id in a random empty slot; the check
                        // above keeps one available.
                        AddCar(id,true);
                    }
                } else {
                    ShowSplashNoSpace();
                }
            }
        });
        grpCar.addActor(btn);
        masButtonBuy.add(btn);
    }

    /**
     * Enables a button only when its type is below idOpen-1 and money covers its price; others are
     * dimmed to 30% and ignore touches. Needs masButtonBuy to hold all maxCars buttons.
     */
    public void UpdateButtonBuy() {
        for (int i=0; i<maxCars; i++) {
            price = masPrice[i];
            img = masButtonBuy.get(i);
            if (i<idOpen-1) {
                if (money<price) {
                    img.setColor(1, 1, 1, 0.3f);
                    img.setTouchable(Touchable.disabled);
                } else {
                    img.setColor(1, 1, 1, 1);
                    img.setTouchable(Touchable.enabled);
                }
            } else {
                img.setColor(1, 1, 1, 0.3f);
                img.setTouchable(Touchable.disabled);
            }
        }
    }

    /**
     * Message box in grpSplash2, above the shop, so closing it keeps the shop open.
     */
    public void ShowSplashNoSpace() {
        if (soundPlay) SoundSplash.play();
        img = new Image(imgSplash);
        img.setWidth(250 * ss);
        img.setHeight(100 * ss);
        img.setX((W - img.getWidth()) / 2);
        img.setY((H - img.getHeight()) / 2);
        grpSplash2.addActor(img);

        if (lang.equals("en")) str = "NO FREE SPACE!";
        if (lang.equals("ru")) str = "НЕТ СВОБОДНОГО МЕСТА!";

        lbl = new Label(str, style);
        lbl.setX(img.getX()+(img.getWidth()-lbl.getWidth())/2);
        lbl.setY(img.getY()+img.getHeight()/2-lbl.getHeight()/2);
        lbl.setTouchable(Touchable.disabled);
        grpSplash2.addActor(lbl);

        rect = new TextureRegion(imgButtonClose, 0, 0, 64, 64);
        btn = new Image(rect);
        btn.setWidth(bw);
        btn.setHeight(bh);
        btn.setX(img.getX()+img.getWidth()-bw-4*ss);
        btn.setY(img.getY()+img.getHeight()-bh-4*ss);
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (soundPlay) SoundMenu.play();
                grpSplash2.clear();
            }
        });
        grpSplash2.addActor(btn);
    }

    /**
     * Starts a particle effect at x, y and keeps it in masPar; DrawParticles draws it until it
     * completes. Each call loads the effect files again.
     */
    public void InitPar(float x, float y) {
        obj = new GameObject();
        obj.x = x;
        obj.y = y;
        obj.parEffect = new ParticleEffect();
        obj.parEffect.load(Gdx.files.internal("data/particles/par1"), Gdx.files.internal("data/particles"));
        obj.parEffect.setDuration(100);
        obj.parEffect.setPosition(x, y);
        obj.parEffect.start();
        masPar.add(obj);
    }

    /**
     * First-run hint, shown only while help is false: a hand above slot 0 slides right by one slot
     * width, jumps back, slides again, then hides. Needs masPlace built first.
     */
    public void InitFinger() {
        if (!help) {
            obj = masPlace.get(0);
            actorFinger = new Image(imgFinger);
            actorFinger.setWidth(obj.width);
            actorFinger.setHeight(obj.height);
            actorFinger.setX(obj.x);
            actorFinger.setY(obj.y + obj.height);
            actorFinger.setOriginX(actorFinger.getWidth() / 2);
            actorFinger.setOriginY(actorFinger.getHeight() / 2);

            Action action1 = Actions.moveTo(obj.x + obj.width, actorFinger.getY(), 0.5f);
            Action action2 = Actions.delay(0.5f);
            Action action3 = Actions.moveTo(obj.x, actorFinger.getY());
            Action action4 = Actions.moveTo(obj.x + obj.width, actorFinger.getY(), 0.5f);
            Action action5 = Actions.delay(0.5f);
            Action actionEnd = new Action() {
                public boolean act(float delta) {
                    actorFinger.setVisible(false);
                    // The end action hides the hand and removes the whole sequence so it does not
                    // run again.
                    actorFinger.removeAction(action);
                    return true;
                }
            };
            action = Actions.sequence(action1, action2, action3, action4, action5, actionEnd);
            actorFinger.addAction(action);
            grpGame.addActor(actorFinger);
        }
    }

//===========================================[notsorted new start]===========================================//
//===========================================[notsorted new start]===========================================//


    Sound SoundCoins;
    Sound SoundHorn;
    Sound SoundMenu;
    Sound SoundSplash;
    /**
     * Level table: the first entry is read as the control point count, the rest as x, y pairs in
     * level units.
     */
    int[] masLevel;
    /**
     * Payout per lap by car type, indexed by GameObject.type.
     */
    long[] masMoney;
    /**
     * Current shop price by type; raised on each purchase and saved under price keys.
     */
    long[] masPrice;
    float DEG2RAD = 0.017453292f;
    float RAD2DEG = 57.29578f;
    float cf =0.1f;
    float forceStep = 0;

    /**
     * Loads the four sound effects used by buttons, merges, purchases and message boxes.
     */
    public void InitAudio() {
        SoundCoins = NewSound("data/sounds/coins.wav");
        SoundHorn = NewSound("data/sounds/horn.wav");
        SoundMenu = NewSound("data/sounds/menu.wav");
        SoundSplash = NewSound("data/sounds/splash.wav");
    }

    public Music NewMusic(String File) {
        return Gdx.audio.newMusic(Gdx.files.getFileHandle(File, Files.FileType.Internal));
    }

    public Sound NewSound(String File) {
        return Gdx.audio.newSound(Gdx.files.getFileHandle(File, Files.FileType.Internal));
    }

    /**
     * Angle from the first point to the second in degrees, from -180 to 180: from (0,0) to (0,1)
     * it is 90.
     */
    public float FindAngle(float x1, float y1, float x2, float y2) {
        return (float)(Math.atan2(y2-y1, x2-x1)*RAD2DEG);
    }

    /**
     * Order matters: the path must exist before road, lines and start marker; LoadInfo sets
     * numPlace before InitPlace decides visible slots; slots exist before InitCars fills them and
     * before InitFinger; labels exist before DrawText runs.
     */
    public void InitScreenGame() {

        masPar.clear();
        masTrail.clear();
        curPoint=0;
        controlPoint=0;
        // timeStep is the spline sampling distance read by InitPathPre, so it is set before
        // LoadPath.
        timeStep = 10;
        idCar = 0;

        LoadPath();

        InitBGGame();
        InitRoad();
        InitRoadLines();
        InitPointStart();
        LoadInfo();
        InitPlace();
        InitCars();
        DrawControlPoints();
        InitText();
        InitButtonSound();
        InitButtonBuyCars();
        InitFinger();

        StartUp();
    }

    /**
     * Resets the clock, sets timerGame and moneyLap from the restored cars, and shows offline
     * earnings if any were credited.
     */
    public void StartUp() {
        count = 0;
        countSec = 0;
        countMin = 0;
        countHour = 0;
        countPoint = 0;
        start = true;
        CheckMovingCars();

        GameTime = "00:00";
        SplashStatus = "";

        if (offline && moneyOff>0) ShowSplashMoney();
    }

    /**
     * Stretches the 512 by 1024 region at the texture origin over the whole screen in grpGame.
     */
    public void InitBG(Texture img) {
        rect = new TextureRegion(img, 0, 0, 512, 1024);
        actor = new Image(rect);
        actor.setWidth(W);
        actor.setHeight(H);
        grpGame.addActor(actor);
    }

    /**
     * Picks the title row by language; the 1024 by 128 art keeps its 8 to 1 ratio, so at ss 1 it
     * is 56 high and 448 wide, sliding down from above the screen in 0.3 seconds.
     */
    public void InitTitle() {
        int row = 0;
        if (lang=="en") row = 0;
        if (lang=="ru") row = 1;
        rect = new TextureRegion(imgTitle, 0, row*128, 1024, 128);
        actor = new Image(rect);
        actor.setHeight(56*ss);
        actor.setWidth(actor.getHeight()*1024/128);
        actor.setX((W-actor.getWidth())/2);
        actor.setY(H);
        actor.addAction(Actions.moveTo(actor.getX(),H-actor.getHeight(),0.3f));
        grpGame.addActor(actor);
    }

    public void InitBGGame() {
        img = new Image(imgBG);
        img.setWidth(W);
        img.setHeight(H);
        grpBG.addActor(img);
    }

    /**
     * Paints the road as about 200 overlapping circles, three track radii wide, spaced evenly
     * along masPath; 3000 path points give a step of 15. y is flipped with H because path y grows
     * downward.
     */
    public void InitRoad() {
        int lines = 200;
        int step = masPath.size/lines;
        for (int i=0; i<masPath.size; i+=step) {
            img = new Image(imgCircle);
            img.setWidth(trackRadius*3);         //конфигурируем круг
            img.setHeight(trackRadius*3);
            img.setX(masPath.get(i).x - img.getWidth()/2);
            img.setY(H-masPath.get(i).y - img.getHeight()/2);
            img.setOriginX(img.getWidth()/2);
            img.setOriginY(img.getHeight()/2);
            grpBG.addActor(img);
        }
    }

    /**
     * Draws about 40 thin dashes along the path, each turned across the road: the segment angle
     * plus 90, negated for the flipped y axis.
     */
    public void InitRoadLines() {
        int lines = 40; // количество полосочек
        int step = masPath.size/lines; // шаг задаем
        for (int i=0; i<masPath.size; i+=step) {

            angle = FindAngle(masPath.get(i).x,masPath.get(i).y, masPath.get(i+1).x,masPath.get(i+1).y)+90;
            img = new Image(imgRoadLine);
            img.setWidth(1*ss);
            img.setHeight(4*ss);
            img.setX(masPath.get(i).x);
            img.setY(H-masPath.get(i).y);
            img.setRotation(-angle);
            grpBG.addActor(img);
        }
    }

    public void InitPointStart() { //инициализация стартовой позиции точки

        // The start sits 4/controlPoint of the path before its end, in integer steps: with 3000
        // points and controlPoint 20 that is 3000 - 600 = 2400.
        pStart =  masPath.size - masPath.size*4/controlPoint;
        // Adding 90 turns the marker across the road rather than along it.
        angle = FindAngle(masPath.get(pStart).x,masPath.get(pStart).y, masPath.get(pStart+1).x,masPath.get(pStart + 1).y)+90;
        sprPointStart = new Image(imgPointStart);
        sprPointStart.setWidth(70*scale*ss);
        sprPointStart.setHeight(20*scale*ss);
        sprPointStart.setOriginX(sprPointStart.getWidth()/2);
        sprPointStart.setOriginY(sprPointStart.getHeight()/2);
        sprPointStart.setX(masPath.get(pStart).x- sprPointStart.getWidth()/2);
        sprPointStart.setY(H-masPath.get(pStart).y- sprPointStart.getHeight()/2);
        sprPointStart.setRotation(-angle);

        grpBG.addActor(sprPointStart);

        // xPos and yPos keep the marker center in path coordinates, with y downward.
        xPos = sprPointStart.getX()+ sprPointStart.getWidth()/2;
        yPos = H-sprPointStart.getY()- sprPointStart.getHeight()/2;

    }

    /**
     * Restores numCars cars from numbered keys, falling back to type 0 parked in slot i. Each car
     * gets two images: a 30% transparent copy fixed on its slot that ignores touches, and the main
     * image from AddRegion that drags and drives.
     */
    public void InitCars() {
        // Start position in stage coordinates, y upward, used for cars saved without coordinates.
        xStart = sprPointStart.getX()+ sprPointStart.getWidth()/2;
        yStart = sprPointStart.getY()+ sprPointStart.getHeight()/2;
        masCar.clear();
        if (prefs.contains("cars")) numCars = prefs.getInteger("cars"); else numCars = 2;
        for (int i=0; i<numCars; i++) {
            int type, place;
            float xPos, yPos, angle;
            boolean move;

            str = "carType" + (i + 1);
            if (prefs.contains(str)) type = prefs.getInteger(str); else type = 0;
            str = "carPlace" + (i + 1);
            if (prefs.contains(str)) place = prefs.getInteger(str); else place = i;
            str = "carX" + (i + 1);
            if (prefs.contains(str)) xPos = prefs.getFloat(str); else xPos = xStart;
            str = "carY" + (i + 1);
            if (prefs.contains(str)) yPos = prefs.getFloat(str); else yPos = yStart;
            str = "carA" + (i + 1);
            if (prefs.contains(str)) angle = prefs.getFloat(str); else angle = sprPointStart.getRotation();
            str = "carMove" + (i + 1);
            if (prefs.contains(str)) move = prefs.getBoolean(str); else move = false;

            objCar = new GameObject();
            objCar.name = "car" + idCar;
            objCar.type = type;
            objCar.width = 16 * ss;
            objCar.height = 32 * ss;
            objCar.dx = 1;
            objCar.dy = 1;
            objCar.angle = angle;
            // Speed grows by a tenth per type: a type 3 car moves 1.3*ss pixels per frame.
            objCar.speed = (objCar.type * 0.1f + 1) * ss;
            objCar.turnMin = 0.001f;
            objCar.turnMax = 4f;
            objCar.place = place;
            objCar.move = move;
            objCar.start = true;

            // The slot is marked taken even for a driving car, so it stays reserved for its
            // return; its arrow shows while the car is out.
            obj = masPlace.get(objCar.place);
            obj.hasCar = true;
            obj.arrow.setVisible(objCar.move);
            if (!objCar.move) {
                objCar.x = obj.x + obj.width / 2;
                objCar.y = obj.y + obj.height / 2;
            } else {
                objCar.x = xPos;
                objCar.y = yPos;
            }
            rect = new TextureRegion(imgCars, objCar.type * 64, 0, 64, 128);
            objCar.img3 = new Image(rect);
            objCar.img3.setName("carPlace" + idCar);
            objCar.img3.setWidth(objCar.width);
            objCar.img3.setHeight(objCar.height);
            objCar.img3.setOriginX(objCar.width / 2);
            objCar.img3.setOriginY(objCar.height / 2);
            objCar.img3.setX(obj.x + (obj.width - objCar.width) / 2);
            objCar.img3.setY(obj.y + (obj.height - objCar.height) / 2);
            objCar.img3.setColor(1, 1, 1, 0.3f);
            objCar.img3.setTouchable(Touchable.disabled);
            grpGame.addActor(objCar.img3);

            // AddRegion creates objCar.img, the draggable sprite, centered on objCar.x and
            // objCar.y.
            AddRegion(grpGame, objCar, imgCars, objCar.type * 64, 0, 64, 128, objCar.angle);

            objCar.masTrail.clear();
            masCar.add(objCar);
            idCar++;
        }

    }

    /**
     * Builds the full 5 by 3 slot grid at once and hides slots from numPlace on, so unlocking a
     * slot only makes it visible.
     */
    public void InitPlace() {
        masPlace.clear();
        rowsPlace = rowsPlaceMax;
        colsPlace = colsPlaceMax;
        n=0;
        float placeWidth = (int)(48*ss);
        float placeHeight = (int)(48*ss);
        float placeSpaceX = (int)(4*ss);
        float placeSpaceY = (int)(4*ss);
        // With ss 1 on an 800 by 480 screen, slots are 48 wide with 4 gaps: x starts at
        // (800-260+4)/2 = 272 and placeStartY is 240+(240-52-4)/2 = 332, so rows 0, 1 and 2 sit at
        // stage y 148, 96 and 44, all in the lower half.
        float placeStartX = (W-(colsPlace*(placeWidth + placeSpaceX))+placeSpaceX)/2;
        float placeStartY = H/2+(H/2-((rowsPlace-2)*(placeHeight + placeSpaceY))-placeSpaceY)/2;
        for(int y=0; y<rowsPlace; y++){
            for(int x=0; x<colsPlace; x++){
                id = colsPlace*y+x;
                float placeX = placeStartX + x*(placeWidth+placeSpaceX);
                float placeY = placeStartY + y*(placeHeight+placeSpaceY);
                obj = new GameObject();
                obj.name = id+"";
                obj.width = placeWidth;
                obj.height = placeHeight;
                obj.x = placeX;
                obj.y = H-placeY;
                rect = new TextureRegion(imgPlace,0,0,128,128);
                obj.img = new Image(rect);
                obj.img.setName(obj.name);
                obj.img.setWidth(obj.width);
                obj.img.setHeight(obj.height);
                obj.img.setX(obj.x);
                obj.img.setY(obj.y);
                if (id>=numPlace) obj.img.setVisible(false);
                // Tapping a slot recalls its driving car: it stops, snaps back to the slot, and
                // lap income is recomputed.
                obj.img.addListener(new ClickListener()   {
                    @Override
                    public void clicked(InputEvent e, float x, float y) {
                        str = e.getTarget().getName();
                        id = Integer.parseInt(str);
                        for (int i=0; i<masCar.size; i++) {
                            objCar = masCar.get(i);
                            if (objCar.place==id && objCar.move) {
                                if (soundPlay) SoundMenu.play();
                                objCar.move = false;
                                // SetCarPos works on the objCar field, set just above.
                                SetCarPos(id);
                            }
                        }
                        CheckMovingCars();
                    }
                });
                grpPlace.addActor(obj.img);

                obj.arrow = new Image(imgArrow);
                obj.arrow.setWidth(0.2f*placeWidth);
                obj.arrow.setHeight(0.3f*placeHeight);
                obj.arrow.setX(obj.x + obj.width - obj.arrow.getWidth() - 6*ss);
                obj.arrow.setY(obj.y + 6*ss);
                obj.arrow.setVisible(false);
                grpPlace.addActor(obj.arrow);

                masPlace.add(obj);
            }
        }
    }

    /**
     * Adds one parked car to a random empty visible slot. From the shop the type is input;
     * otherwise it happens only on a 1 in 5000 roll per call, and DrawScreenGame calls it every
     * unpaused game frame.
     */
    public void AddCar(int input, boolean shop) {
        int type, place;
        int rnd = (int)(Math.random()*5000);
        if (rnd==0 || shop) {
            CheckEmpty();
            if (masEmpty.size > 0) {
                rnd = (int)(Math.random()*masEmpty.size);
                if (shop) {
                    type = input;
                } else {
                    // idOpen minus 5 minus a random 0 to 4, clamped at 0 below: idOpen 12 gives
                    // types 3 to 7, and idOpen 5 or less always gives type 0.
                    type = idOpen - (int)(Math.random()*5) - 5;
                }
                place = masEmpty.get(rnd);
                if (type<0) type = 0;
                objCar = new GameObject();
                objCar.name = "car"+idCar;
                objCar.type = type;
                objCar.place = place;
                objCar.width = 16*ss;
                objCar.height = 32*ss;
                objCar.dx = 1;
                objCar.dy = 1;
                objCar.angle = 0;
                objCar.speed = (objCar.type*0.1f+1)*ss;
                objCar.turnMin = 0.001f;
                objCar.turnMax = 4f;
                objCar.move = false;
                objCar.start = true;

                obj = masPlace.get(objCar.place);
                obj.hasCar = true;

                objCar.x = obj.x+obj.width/2;
                objCar.y = obj.y+obj.height/2;

                rect = new TextureRegion(imgCars, objCar.type * 64, 0, 64, 128);
                objCar.img3 = new Image(rect);
                objCar.img3.setName("carPlace"+idCar);
                objCar.img3.setWidth(objCar.width);
                objCar.img3.setHeight(objCar.height);
                objCar.img3.setOriginX(objCar.width/2);
                objCar.img3.setOriginY(objCar.height/2);
                objCar.img3.setX(objCar.x-objCar.width/2);
                objCar.img3.setY(objCar.y-objCar.height/2);
                objCar.img3.setColor(1, 1, 1, 0.3f);
                objCar.img3.setTouchable(Touchable.disabled);
                grpGame.addActor(objCar.img3);

                AddRegion(grpGame,objCar, imgCars, objCar.type * 64,0,64,128,objCar.angle);

                objCar.masTrail.clear();
                masCar.add(objCar);
                idCar++;
            }
        }
    }

    /**
     * Counts only visible slots, so hidden slots never receive cars.
     */
    public void CheckEmpty() {
        masEmpty.clear();
        for (int i=0; i<masPlace.size; i++) {
            obj = masPlace.get(i);
            if (obj.img.isVisible() && !obj.hasCar) {
                masEmpty.add(i);
            }
        }
    }

    /**
     * Reads masLevel into masControl, mapping level coordinates to the screen, then builds the
     * spline path.
     */
    public void LoadPath() {
        masControl.clear();
        controlPoint = masLevel[0];
        for (int i=1; i<controlPoint*2; i+=2){
            objControl = new GameObject();
            objControl.x = masLevel[i];
            objControl.y = masLevel[i+1];
            // x*ssh/sr equals x*W/480; the offsets shift the track 12*ss right and 80*ss down in
            // the path's y-down space.
            objControl.x = objControl.x * ssh/sr+12*ss;
            objControl.y = objControl.y * ssh/sr+(80)*ss;
            masControl.add(objControl);
        }
        InitPathPre();
    }

    /**
     * Samples a Catmull-Rom spline through masControl: for each i from 3 to controlPoint-4 it
     * draws the segment between points i+1 and i+2, using i and i+3 as neighbours; entries below
     * index 3 are not read.
     */
    public void InitPathPre() {
        masPathPre.clear();
        int x0,y0,x1,y1,x2,y2,x3,y3;
        float pointStep, r0, r1, r2, r3;
        for (int i=3; i<controlPoint-3; i++) {
            x0=(int)masControl.get(i).x;
            y0=(int)masControl.get(i).y;
            x1=(int)masControl.get(i+1).x;
            y1=(int)masControl.get(i+1).y;
            x2=(int)masControl.get(i+2).x;
            y2=(int)masControl.get(i+2).y;
            x3=(int)masControl.get(i+3).x;
            y3=(int)masControl.get(i+3).y;
            dist=(int)Math.sqrt((x1-x0)*(x1-x0)+(y1-y0)*(y1-y0)); //расстояние между точками
            // About one sample per timeStep units of distance from point i to i+1; if those two
            // coincide the step is infinite and only t = 0 is sampled.
            pointStep = timeStep/dist;
            for (float t=0; t<1; t+=pointStep) {
                r0 = (float) (scale*(-Math.pow(t,3)+2*Math.pow(t,2)-t)); //находим весовые коэффициенты каждой точки
                r1 = (float) (scale*(3*Math.pow(t,3)-5*Math.pow(t,2)+2));
                r2 = (float) (scale*(-3*Math.pow(t,3)+4*Math.pow(t,2)+t)); //сумма коэффициентов без scale равна 2
                r3 = (float) (scale*(Math.pow(t,3)-Math.pow(t,2)));
                objPathPre = new GameObject();
                // Standard Catmull-Rom weights carry a factor 0.5; scale takes its place, so each
                // point is the curve scaled by 2*scale, 0.452, toward the origin, which is why
                // DrawControlPoints multiplies control points by scale*2.
                objPathPre.x = x0*r0+x1*r1+x2*r2+x3*r3;// считаем сумму координат
                objPathPre.y = y0*r0+y1*r1+y2*r2+y3*r3;

                masPathPre.add(objPathPre);
            }
        }
        InitPath();
    }

    public void InitPath() { //создаётся путь через все найденные точки сплайна.
        masPath.clear();
        int k;
        float x0, y0, x1, y1;
        // Walks each pair of samples in unit steps along their direction, adding one point per
        // whole unit of distance, so masPath points are about one pixel apart and its size tracks
        // the road length. A pair under one unit apart adds nothing; each added point lies one
        // step past the previous.
        for (int i=0; i<masPathPre.size-1; i++) {
            objPathPre = masPathPre.get(i);
            objPathPre2 = masPathPre.get(i+1);
            x0=objPathPre.x;
            y0=objPathPre.y;
            x1=objPathPre2.x;
            y1=objPathPre2.y;
            dist=(int)Math.sqrt((x1-x0)*(x1-x0)+(y1-y0)*(y1-y0)); //расстояние между точками
            angle = FindAngle(x0,y0,x1,y1) ; //угол между точками
            float angCos = (float)Math.cos(angle*DEG2RAD);
            float angSin = (float)Math.sin(angle*DEG2RAD);
            for (k=0; k<dist; k++) {
                x0 = x0 + angCos;
                y0 = y0 + angSin;
                objPath = new GameObject();
                objPath.x = x0;
                objPath.y = y0;
                masPath.add(objPath);
            }
        }
    }

    public int FindPoint(GameObject obj) { //задача: найти ид самой близкой точки к обьекту
        float d;
        int id = -1;
        d = 10000;
        // Checks every tenth path point, comparing obj.y with H minus path y. If none is within
        // 10000 the result is -1; the best distance is also written to obj.dist.
        for (int i=0; i<masPath.size-1; i+=10) {
            obj2 = masPath.get(i);
            dist = (float)Math.sqrt(Math.pow(obj.x-obj2.x,2)+Math.pow(obj.y-H+obj2.y,2));
            if (d>dist) {
                d=dist;
                id = i;
            }
        }
        obj.dist = d;
        return id;
    }

    /**
     * Per-frame update of each car: a dragged car follows the pointer, a driving car steers,
     * moves, leaves trails and earns on each pass of the start marker.
     */
    public void DrawCars() {

        for (int i=0; i<masCar.size; i++) {
            objCar = masCar.get(i);

            if (objCar.drag) {
                // While dragged, x and y hold the image's lower-left corner, placed so the pointer
                // is at its center.
                objCar.x = mouseX - objCar.width/2;
                objCar.y = mouseY - objCar.height/2;
                objCar.img.setX(objCar.x);
                objCar.img.setY(objCar.y);
            }

            if (objCar.move) {

                CheckTurn(objCar);
                if (objCar.angle<0) objCar.angle+=360;
                if (objCar.angle>360) objCar.angle-=360;
                // The sprite points up at angle 0, so the heading is angle plus 90 degrees; speed
                // is pixels per frame, not scaled by dt.
                objCar.vx=(float)(objCar.speed*Math.cos((objCar.angle+90)*DEG2RAD));
                objCar.vy=(float)(objCar.speed*Math.sin((objCar.angle+90)*DEG2RAD));

                objCar.x+=objCar.vx;
                objCar.y+=objCar.vy;

                objCar.img.setX(objCar.x-objCar.width/2);
                objCar.img.setY(objCar.y-objCar.height/2);
                objCar.img.setRotation(objCar.angle);

                DrawTrailsCars(objCar);

                // start clears once the car leaves the marker and is set again on re-entry, so
                // each pass pays masMoney[type] once rather than on every frame of overlap.
                if (!objCar.hitTestActor(sprPointStart)) objCar.start = false;
                if (objCar.hitTestActor(sprPointStart) && !objCar.start) {
                    objCar.start = true;
                    money += masMoney[objCar.type];
                    // Refreshes buy buttons only while the shop is open, since its lists are
                    // emptied on close.
                    if (masButtonBuy.size>0) UpdateButtonBuy();
                }
            }
        }
    }

    /**
     * Keeps a car on the road. For every fifth path point it takes the edge points trackRadius to
     * each side and a probe one car height ahead; when the probe is within a car height of either
     * edge point, the heading turns one degree away from the nearer edge. Turns add up over all
     * nearby path points in one call.
     */
    public void CheckTurn(GameObject obj) {

        for (int i=0; i<masPath.size-5; i+=5){

            float x = masPath.get(i).x;
            float y = H-masPath.get(i).y;
            float x2 = masPath.get(i+1).x;
            float y2 = H-masPath.get(i + 1).y;
            angle = FindAngle(x, y, x2, y2);

            float x3 = (float)(x - trackRadius * Math.cos((angle+90) * DEG2RAD));
            float y3 = (float)(y - trackRadius * Math.sin((angle+90) * DEG2RAD));
            float x4 = (float)(x + trackRadius * Math.cos((angle+90) * DEG2RAD));
            float y4 = (float)(y + trackRadius * Math.sin((angle+90) * DEG2RAD));

            obj.px = (float)(obj.x + obj.height * Math.cos((obj.angle+90) * DEG2RAD));
            obj.py = (float)(obj.y + obj.height * Math.sin((obj.angle+90) * DEG2RAD));

            float borderLeft = (float)Math.sqrt(Math.pow(obj.px-x4,2)+Math.pow(obj.py-y4,2));
            float borderRight = (float)Math.sqrt(Math.pow(obj.px-x3,2)+Math.pow(obj.py-y3,2));

            if (borderLeft < obj.height || borderRight < obj.height){

                if (borderLeft < borderRight) obj.angle -= 1;// turn right
                if (borderLeft > borderRight) obj.angle += 1;// turn left
            }
        }
    }

    /**
     * Drops a trail mark every 11th call, as pauseTrail counts 0 to 10, into grpBG so it lies
     * under the cars; the image fades over 0.5 seconds and the mark is removed once its life of 60
     * counts down.
     */
    public void DrawTrailsCars(GameObject objCar) {
        if (objCar.pauseTrail==10) {
            objCar.pauseTrail = 0;
            obj = new GameObject();
            obj.width = objCar.width;
            obj.height = objCar.height;
            obj.x = objCar.x;
            obj.y = objCar.y;
            obj.angle = objCar.angle;
            obj.life = 60;
            AddImage(grpBG,obj,imgTrail);
            obj.img.addAction(Actions.fadeOut(0.5f));
            objCar.masTrail.add(obj);
        } else {
            objCar.pauseTrail++;
        }

        for (int i=0; i<objCar.masTrail.size; i++) {
            obj = objCar.masTrail.get(i);
            if (obj.life>0) {
                obj.life--;
            } else {
                grpBG.removeActor(obj.img);
                objCar.masTrail.removeIndex(i);
            }
        }
    }

    /**
     * Debug overlay, drawn only when cpv is on: each path point with its two edge points at
     * trackRadius, plus control points scaled by scale*2 to match the spline.
     */
    public void DrawControlPoints() {
        grpPoints.clear();
        if (cpv) {
            for (int i = 0; i < masPath.size - 1; i++) {
                obj = masPath.get(i);
                obj2 = masPath.get(i+1);
                img = new Image(imgPoint);
                img.setWidth(2 * ss);
                img.setHeight(2 * ss);
                img.setX(obj.x);
                img.setY(H-obj.y);
                grpPoints.addActor(img);

                //draw collision box
                angle = FindAngle(obj.x,obj.y,obj2.x,obj2.y);
                img = new Image(imgPoint);
                img.setWidth(2*ss);
                img.setHeight(2*ss);
                img.setX((float)(obj.x-trackRadius * Math.cos((angle+90)*DEG2RAD)));
                img.setY((float)(H-(obj.y-trackRadius * Math.sin((angle+90)*DEG2RAD))));
                grpPoints.addActor(img);

                img = new Image(imgPoint);
                img.setWidth(2*ss);
                img.setHeight(2*ss);
                img.setX((float)(obj.x+trackRadius * Math.cos((angle+90)*DEG2RAD)));
                img.setY((float)(H-(obj.y+trackRadius * Math.sin((angle+90)*DEG2RAD))));
                grpPoints.addActor(img);
            }
            for (int i=0; i<controlPoint-1; i++) {
                img = new Image(imgPoint);
                img.setWidth(8*ss);
                img.setHeight(8*ss);
                img.setX(masControl.get(i).x*scale*2-img.getWidth()/2);
                img.setY(H-(masControl.get(i).y*scale*2+img.getHeight()/2));
                grpPoints.addActor(img);
            }
        }
    }

    /**
     * Advances the play clock only while unpaused and a car is driving; when curFrameTime reaches
     * one second it resets to 0, dropping the overshoot, and seconds and minutes carry over at 60.
     */
    public void CountTime() {
        if (!paused && timerGame) {
            curFrameTime += dt;
            if (curFrameTime >= 1) { //если curFrameTime пересек порог в 1 сек
                curFrameTime = 0; //обнуляем
                countSec++; //откладываем секунду
                if (countSec == 60) {countSec = 0; countMin++;} //если насобирали целую минуту
                if (countMin == 60) {countMin = 0; countHour++;} //если насобирали целый час
                if (countMSec < 10) GameTimeMSec = "0" + Integer.toString(countMSec); else GameTimeMSec = Integer.toString(countMSec);
                if (countSec < 10) GameTimeSec = "0" + Integer.toString(countSec); else GameTimeSec = Integer.toString(countSec);
                if (countMin < 10) GameTimeMin ="0" + Integer.toString(countMin); else GameTimeMin = Integer.toString(countMin);
                if (countHour < 10) GameTimeHour ="0" + Integer.toString(countHour); else GameTimeHour = Integer.toString(countHour);
                GameTime = GameTimeMin+":"+GameTimeSec+":"+GameTimeMSec;
            }
        }
    }

    /**
     * Frame loop: stage actors act and draw first, then the batch pass runs the per-screen update,
     * which on the game screen includes input and simulation.
     */
    @Override
    public void render() {

        dt = Gdx.graphics.getDeltaTime();

        if (!paused) {
            curFrame += dt;
        }

        // scoreLevel counts down by one per 0.1 seconds of unpaused time.
        if (scoreLevel>0 && curFrame>0.1) {
            scoreLevel--;
            curFrame = 0;
        }

        gl = Gdx.graphics.getGL20();
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        cam.update();

        stage.act(dt);
        stage.draw();

        if (status == "game")
        batch.getProjectionMatrix().set(cam.combined);

        //Отрисовываем сам спрайтбатч
        batch.begin();
        batch.setColor(Color.WHITE);

        // game screens
        if (status == "menu") DrawScreenMenu();
        else if (status == "game") DrawScreenGame();

        batch.end();
    }

    public void DrawScreenMenu() {
    }

    public void DrawScreenLevels() {
    }

    /**
     * Controls are polled even while paused, so keys and drags still respond while the rest stands
     * still.
     */
    public void DrawScreenGame() {

        CheckControls();

        if (!paused) {
            CountTime();
            AddCar(0, false);
            DrawCars();
            DrawParticles();
            DrawText();
        }
    }

    /**
     * Log helpers with an empty tag.
     */
    public void log(String input) {
        Gdx.app.log("", input);
    }
    public void log(int input) {
        Gdx.app.log("", Integer.toString(input));
    }
    public void log(float input) {
        Gdx.app.log("", Float.toString(input));
    }
    public void log(long input) {
        Gdx.app.log("", Long.toString(input));
    }
    public void log(double input) {
        Gdx.app.log("", Double.toString(input));
    }
    public void log(boolean input) {
        Gdx.app.log("", Boolean.toString(input));
    }

    /**
     * Centers each help line horizontally and stacks them two line heights apart around the
     * middle, lifted by yStart; credit lines follow near the bottom.
     */
    public void InitTextHelp() {
        for (int i=0; i<masHelp.size; i++) {
            str = masHelp.get(i);
            yStart = (int)(masHelp.size*font.getCapHeight());
            lbl=new Label(str,style);
            lbl.setX((W-lbl.getWidth())/2);
            lbl.setY(yStart+(H-lbl.getHeight()-i*font.getLineHeight()*2)/2);
            lbl.setTouchable(Touchable.disabled);
            grpGame.addActor(lbl);
        }
        InitTextCredits();
    }

    /**
     * Credit lines start yStart above the bottom edge and step down one line height each.
     */
    public void InitTextCredits() {
        Array<String> masCredits = new Array<String>();
        masCredits.add(StringAuthor+" (c) 2018");
        masCredits.add("www.studio.example");
        for (int i=0; i<masCredits.size; i++) {
            str = masCredits.get(i);
            yStart = (int)(masCredits.size*font.getCapHeight());
            lbl=new Label(str,style);
            lbl.setX((W-lbl.getWidth())/2);
            lbl.setY(yStart-(i*(font.getLineHeight())));
            lbl.setTouchable(Touchable.disabled);
            grpGame.addActor(lbl);
        }
    }

    public void DrawScreenEnd() {
    }

    /**
     * Label widths change with the text, so both are recentered every frame.
     */
    public void DrawText() {
        lblMoney.setText(GetMoneyShort(money));
        lblMoney.setX((W-lblMoney.getWidth())/2);
        if (timerGame) {
            lblMoneySec.setText(GetMoneyShort(moneyLap)+"/lap");
            lblMoneySec.setX((W-lblMoneySec.getWidth())/2);
        } else {
            lblMoneySec.setText("");
        }
    }

    /**
     * Formats money with three decimals and a suffix by digit count: K for 4 to 6 digits, M for 7
     * to 9, then B, T, and P for 16 to 18. For 1234567 the range is 1000000, the whole part 1 and
     * the next three digits 234, giving 1.234M $; below 1000 it prints plainly, as 999 $.
     */
    public String GetMoneyShort(long money) {
        if (money<1000) {
            str = Long.toString(money);
        } else {
            strNum = Long.toString(money);
            len = strNum.length();
            if (len>3 && len<=6)   range = 1000L;
            if (len>6 && len<=9)   range = 1000000L;
            if (len>9 && len<=12)  range = 1000000000L;
            if (len>12 && len<=15) range = 1000000000000L;
            if (len>15 && len<=18) range = 1000000000000000L;
            moneyShort = money/range;
            // дробная часть начинается сразу после цифр целой части
            int intLen = Long.toString(moneyShort).length();
            // The decimals are cut from the digit text, so they truncate rather than round:
            // 1999999 shows 1.999M.
            str2 = strNum.substring(intLen,intLen+3);
            str = moneyShort+"."+str2;
            if (range==1000L)     str+="K";
            if (range==1000000L)  str+="M";
            if (range==1000000000L) str+="B";
            if (range==1000000000000L) str+="T";
            if (range==1000000000000000L) str+="P";
        }
        str+=" $";
        return str;
    }

//===========================================[events]===========================================////
//===========================================[events]===========================================////

    public void CheckControls() {
        // Pointer in stage coordinates: input y grows downward, so it is flipped with H.
        mouseX = input.getX();
        mouseY = H-input.getY();

        // + and - are polled every frame, so holding them repeats their action on every frame. V
        // toggles once per press.
        if (input.isKeyPressed(Input.Keys.PLUS)) {
            if (level<maxLevel){
                level++;
                InitScreen();
            }
        }
        if (input.isKeyPressed(Input.Keys.MINUS)) {
            if (level>1){
                level--;
                InitScreen();
            }
        }
        if (input.isKeyJustPressed(Input.Keys.V)) {
            cpv=!cpv;
            DrawControlPoints();
        }

        // A new touch grabs each parked car whose box, centered on its x and y, contains the
        // pointer, unless the shop is open.
        if (input.justTouched()) {
            posPre.x = mouseX;
            posPre.y = mouseY;
            if (!splash) { // if not Splash screen
                for (int i = 0; i < masCar.size; i++) {
                    obj = masCar.get(i);
                    if (!obj.move) {
                        if (mouseX > obj.x - obj.width / 2 && mouseX < obj.x + obj.width / 2 && mouseY > obj.y - obj.height / 2 && mouseY < obj.y + obj.height / 2) {
                            obj.drag = true;
                        }
                    }
                }
            }
            touch = true;
        }

        // Release handling runs once, on the first frame with no touch after a touch.
        if (!input.isTouched() && touch) {

            for (int i=0; i<masCar.size; i++) { //цикл машин
                objCar = masCar.get(i);
                obj2 = masPlace.get(objCar.place);
                if (objCar.drag) {
                    found = false;

                    // Each slot the dragged image overlaps is tested: a free slot takes the car,
                    // an occupied one merges if both cars share a type and the other is parked.
                    for (int k=0; k<masPlace.size; k++) { //цикл мест
                        obj = masPlace.get(k);

                        Rectangle rec = new Rectangle();
                        Rectangle rec2 = new Rectangle();

                        rec.set(objCar.img.getX(), objCar.img.getY(), objCar.img.getWidth(), objCar.img.getHeight());
                        rec2.set(obj.img.getX(),obj.img.getY(), obj.img.getWidth(), obj.img.getHeight());

                        if (obj.img.isVisible() && rec.overlaps(rec2)){

                            if (objCar.place!=k) {
                                if (!obj.hasCar) {
                                    objCar.place=k;
                                    // The old slot is freed and the new one marked, keeping hasCar
                                    // in step with the cars' place values.
                                    obj2.hasCar=false;
                                    obj.hasCar=true;
                                    found=true;
                                } else {

                                    id = GetCar(k);  //получить ид по месту
                                    objCar2 = masCar.get(id); //получить машину по ид
                                    if (objCar.type==objCar2.type && !objCar2.move) {

                                        if (objCar.type < maxCars-1) {  //если тип машины не последний
                                            if (soundPlay) SoundMenu.play();
                                            // Merge: the dragged car becomes the next type and
                                            // takes the slot, and the other car leaves the group
                                            // and masCar. Two type 0 cars make a type 1, whose lap
                                            // pay is 2 instead of 1.
                                            objCar.type++; // апгрейд машины на 1 класс

                                            objCar.place=k;
                                            objCar.speed = (objCar.type*0.1f+1)*ss;
                                            obj2.hasCar=false;
                                            obj.hasCar=true;
                                            rect = new TextureRegion(imgCars, objCar.type * 64, 0, 64, 128);
                                            objCar.img.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));
                                            objCar.img3.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));
                                            grpGame.removeActor(objCar2.img);
                                            grpGame.removeActor(objCar2.img3);
                                            masCar.removeIndex(id);
                                            found=true;
                                            // Creating type idOpen-1 for the first time raises
                                            // idOpen, which unlocks that type in the shop; closing
                                            // the splash also opens one more slot.
                                            if (objCar.type == idOpen - 1) {
                                                idOpen++;
                                                ShowSplashNewCar(objCar.type);
                                            }
                                        } else{
                                            // The last type, maxCars-1, cannot merge further.
                                            ShowSplashMax();
                                        }
                                    }
                                }
                            }
                            // Any overlapped visible slot snaps the car to its current slot,
                            // whether or not the slot changed.
                            SetCarPos(objCar.place);
                        }
                    }

                    if (!found) {
                        // Dropped on no slot: above mid-screen the car goes to the start marker
                        // and starts driving, keeping its slot reserved with the arrow shown;
                        // otherwise it returns to its slot.
                        if (objCar.y>H/2) {
                            objCar.move=true;
                            objCar.x = sprPointStart.getX() + sprPointStart.getWidth()/2;
                            objCar.y = sprPointStart.getY() + sprPointStart.getHeight()/2;
                            objCar.img.setX(objCar.x-objCar.width/2);
                            objCar.img.setY(objCar.y-objCar.height/2-8);

                            obj = masPlace.get(objCar.place);
                            obj.arrow.setVisible(true);
                        } else {
                            SetCarPos(objCar.place);
                        }
                    }

                    objCar.drag = false;
                }
            }
            touch = false;
            // Which cars drive may have changed, so timerGame and moneyLap are recomputed.
            CheckMovingCars();
        }
    }

    /**
     * Index in masCar of the first car on the given slot, or -1 when none is.
     */
    public int GetCar(int place) {
        int n = -1;
        for (int i=0; i<masCar.size; i++) {
            if (masCar.get(i).place==place){
                n = i;
                break;
            }
        }
        return n;
    }

    public void CheckMovingCars() {
        timerGame = CheckMove();
        if (timerGame) CountMoney();
    }

    /**
     * True if any car is driving; it also leaves objCar on the last car examined.
     */
    public boolean CheckMove() {
        boolean check = false;
        for (int i=0; i<masCar.size; i++) {
            objCar = masCar.get(i);
            if (objCar.move) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * A driving type 0 car and a driving type 3 car give moneyLap 1 + 8 = 9.
     */
    public void CountMoney() {
        moneyLap = 0;
        for (int i=0; i<masCar.size; i++) {
            objCar = masCar.get(i);
            if (objCar.move) moneyLap += masMoney[objCar.type];
        }
    }

    /**
     * Snaps the car held in the objCar field, which the caller must set, to the center of slot i,
     * upright, and moves its ghost image with it; the slot arrow follows objCar.move.
     */
    public void SetCarPos(int i) {
        obj = masPlace.get(i);
        obj.arrow.setVisible(objCar.move);
        objCar.x = obj.x+obj.width/2;
        objCar.y = obj.y+obj.height/2;
        objCar.angle = 0;
        objCar.img.setX(objCar.x-objCar.width/2);
        objCar.img.setY(objCar.y-objCar.height/2);
        objCar.img.setRotation(objCar.angle);
        objCar.img3.setX(objCar.img.getX());
        objCar.img3.setY(objCar.img.getY());
    }

    /**
     * Message box on grpSplash2, shown when a top-type car is dropped on its twin.
     */
    public void ShowSplashMax() {
        if (soundPlay) SoundSplash.play();
        img = new Image(imgSplash);
        img.setWidth(250 * ss);
        img.setHeight(100 * ss);
        img.setX((W - img.getWidth()) / 2);
        img.setY((H - img.getHeight()) / 2);
        grpSplash2.addActor(img);

        if (lang.equals("en")) str = "YOU HAVE A TOP CAR!";
        if (lang.equals("ru")) str = "МАКСИМАЛЬНОЕ ОБНОВЛЕНИЕ!";

        lbl = new Label(str, style);
        lbl.setX(img.getX()+(img.getWidth()-lbl.getWidth())/2);
        lbl.setY(img.getY()+img.getHeight()/2-lbl.getHeight()/2);
        lbl.setTouchable(Touchable.disabled);
        grpSplash2.addActor(lbl);

        rect = new TextureRegion(imgButtonClose, 0, 0, 64, 64);
        btn = new Image(rect);
        btn.setWidth(bw);
        btn.setHeight(bh);
        btn.setX(img.getX()+img.getWidth()-bw-4*ss);
        btn.setY(img.getY()+img.getHeight()-bh-4*ss);
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (soundPlay) SoundMenu.play();
                grpSplash2.clear();
            }
        });
        grpSplash2.addActor(btn);
    }

    /**
     * Draws each unfinished effect with the stage batch, advancing it by dt, and drops finished
     * ones.
     */
    public void DrawParticles() {
        for (int i = 0; i < masPar.size; i++) {
            obj = masPar.get(i);
            if (!obj.parEffect.isComplete()) {
                obj.parEffect.draw(stage.getBatch(), dt);
            } else {
                masPar.removeIndex(i);
            }
        }
    }

    /**
     * Steps a sprite-sheet frame once every speed+1 calls: across the row, then down to the next;
     * reaching row framesY-1 wraps to row 0.
     */
    public void Animate(GameObject obj, int speed) {
        if(obj.countAni<speed){
            obj.countAni++;
        }else{
            obj.countAni=0;
            if (obj.frameX<obj.framesX-1) obj.frameX++; else {obj.frameX=0; obj.frameY++;}
            if (obj.frameY==obj.framesY-1) {obj.frameY=0;}
        }
    }

    /**
     * Shows the offline earnings in grpSplash; closing it clears that layer only.
     */
    public void ShowSplashMoney() {
        if (soundPlay) SoundSplash.play();
        img = new Image(imgSplash);
        img.setWidth(250 * ss);
        img.setHeight(140 * ss);
        img.setX((W - img.getWidth()) / 2);
        img.setY((H - img.getHeight()) / 2);
        grpSplash.addActor(img);

        str = "OFFLINE MONEY: ";
        lbl = new Label(str,style);
        lbl.setX(img.getX()+(img.getWidth()-lbl.getWidth())/2);
        lbl.setY(img.getY()+img.getHeight()/2+lbl.getHeight()/4);
        lbl.setTouchable(Touchable.disabled);
        grpSplash.addActor(lbl);

        lbl = new Label(GetMoneyShort(moneyOff),style);
        lbl.setX(img.getX()+(img.getWidth()-lbl.getWidth())/2);
        lbl.setY(img.getY()+img.getHeight()/2-lbl.getHeight());
        lbl.setTouchable(Touchable.disabled);
        grpSplash.addActor(lbl);

        rect = new TextureRegion(imgButtonClose, 0, 0, 64, 64);
        btn = new Image(rect);
        btn.setWidth(bw);
        btn.setHeight(bh);
        btn.setX(img.getX()+img.getWidth()-bw-4*ss);
        btn.setY(img.getY()+img.getHeight()-bh-4*ss);
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (soundPlay) SoundMenu.play();
                grpSplash.clear();
            }
        });
        grpSplash.addActor(btn);
    }

    /**
     * Announces a newly created type with its sprite; closing it unlocks one more slot up to
     * maxPlace, saves, and starts the second hint while help is false.
     */
    public void ShowSplashNewCar(int type) {
        if (soundPlay) SoundHorn.play();
        img = new Image(imgSplash);
        img.setWidth(250 * ss);
        img.setHeight(200 * ss);
        img.setX((W - img.getWidth()) / 2);
        img.setY((H - img.getHeight()) / 2);
        grpSplash.addActor(img);

        str = "NEW CAR WAS CREATED!";
        lbl = new Label(str, style);
        lbl.setX(img.getX()+(img.getWidth()-lbl.getWidth())/2);
        lbl.setY(img.getY()+img.getHeight()-3*lbl.getHeight());
        lbl.setTouchable(Touchable.disabled);
        grpSplash.addActor(lbl);

            rect = new TextureRegion(imgCars, type * 64, 0, 64, 128);
        Image img2 = new Image(rect);
            img2.setWidth(32 * ss);
            img2.setHeight(64 * ss);
            img2.setX(img.getX()+(img.getWidth()-img2.getWidth())/2);
            img2.setY(img.getY()+img.getHeight()/2-img2.getHeight());
            grpSplash.addActor(img2);

        rect = new TextureRegion(imgButtonClose, 0, 0, 64, 64);
        btn = new Image(rect);
        btn.setWidth(bw);
        btn.setHeight(bh);
        btn.setX(img.getX()+img.getWidth()-bw-4*ss);
        btn.setY(img.getY()+img.getHeight()-bh-4*ss);
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (soundPlay) SoundMenu.play();
                grpSplash.clear();
                if (numPlace<maxPlace) {
                    numPlace++;
                    // masPlace already holds every slot, so the next one only needs to become
                    // visible; index numPlace-1 is the slot just counted.
                    obj = masPlace.get(numPlace-1);
                    obj.img.setVisible(true);
                }

                SaveInfo();
                if (!help) ShowHelp2();
            }
        });
        grpSplash.addActor(btn);
    }

    /**
     * Second hint: the hand, turned 90 degrees, slides up from slot 0 by three slot widths toward
     * the track area, twice; the end action sets help so it is not repeated. Needs actorFinger
     * from InitFinger.
     */
    public void ShowHelp2() {
        obj = masPlace.get(0);
        actorFinger.setX(obj.x);
        actorFinger.setY(obj.y);
        actorFinger.setRotation(90);
        actorFinger.setVisible(true);
        Action action1 = Actions.moveTo(actorFinger.getX(), actorFinger.getY()+obj.width*3, 0.5f);
        Action action2 = Actions.delay(0.5f);
        Action action3 = Actions.moveTo(actorFinger.getX(), actorFinger.getY());
        Action action4 = Actions.moveTo(actorFinger.getX(), actorFinger.getY()+obj.width*3, 0.5f);
        Action action5 = Actions.delay(0.5f);
        Action actionEnd = new Action() {
            public boolean act(float delta) {
                actorFinger.setVisible(false);
                actorFinger.removeAction(action);
                help = true;
                return true;
            }};
        action = Actions.sequence(action1,action2,action3,action4,action5,actionEnd);
        actorFinger.addAction(action);
    }

    /**
     * Creates obj.img from the whole texture, sized to obj, centered on obj.x and obj.y, and
     * rotated about its center by obj.angle.
     */
    public void AddImage(Group grp, GameObject obj, Texture img) { //Добавление обьекта
        rect = new TextureRegion(img, 0,0, img.getWidth(),img.getHeight());
        obj.img = new Image(rect);
        obj.img.setWidth(obj.width);
        obj.img.setHeight(obj.height);
        obj.img.setOriginX(obj.width/2);
        obj.img.setOriginY(obj.height/2);
        obj.img.setX(obj.x-obj.width/2);
        obj.img.setY(obj.y-obj.height/2);
        obj.img.setRotation(obj.angle);
        grp.addActor(obj.img);
    }

    /**
     * Like AddImage for a texture region with an explicit angle; names the image after obj so it
     * can be found by name.
     */
    public void AddRegion(Group grp, GameObject obj, Texture img, int x, int y, int w, int h, float angle) {
        rect = new TextureRegion(img, x, y, w, h);
        obj.img = new Image(rect);
        obj.img.setName(obj.name);
        obj.img.setWidth(obj.width);
        obj.img.setHeight(obj.height);
        obj.img.setOriginX(obj.width/2);
        obj.img.setOriginY(obj.height/2);
        obj.img.setX(obj.x-obj.width/2);
        obj.img.setY(obj.y-obj.height/2);
        obj.img.setRotation(angle);
        grp.addActor(obj.img);
    }
    /**
     * Removes the group's child that has the same name as actor, if there is one.
     */
    public void DeleteActor(Group grp, Actor actor) {
        if (grp.findActor(actor.getName())!=null) {
            grp.removeActor(grp.findActor(actor.getName()));
        }
    }
    public void DeleteActorByName(Group grp,String name) {
        if (grp.findActor(name)!=null) {
            grp.removeActor(grp.findActor(name));
        }
    }

    /**
     * Passes raw input to the stage, which receives touches only through these methods; returning
     * false marks the event unhandled.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        this.stage.touchDown(x,y,pointer,button);
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        this.stage.touchUp(x,y,pointer,button);
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        this.stage.touchDragged(x,y,pointer);
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

//===========================================[android events]===========================================////

    @Override
    public boolean keyDown(int key) {
        // Back on the menu saves and ends the process; on any other screen it returns to the menu.
        if (key == Input.Keys.BACK) {
            if (status.equals("menu")) {
                SaveInfo();
                System.exit(0);
            } else {
                ExitToMenu();
            }
        }
        return false;
    }

    @Override
    public boolean keyTyped(char arg0) {
        return false;
    }

    @Override
    public boolean keyUp(int arg0) {
        return false;
    }

    public boolean fling(float arg0, float arg1) {
        return false;
    }

    public boolean longPress(int arg0, int arg1) {
        return false;
    }

    public boolean pan(int x, int y, int dx, int dy) {
        if(status.equals("game")) {
        }
        return false;
    }
    @Override
    public boolean pinch(Vector2 arg0, Vector2 arg1, Vector2 arg2, Vector2 arg3) {
        return false;
    }
    @Override
    public void pinchStop() {
    }

    public boolean tap(int arg0, int arg1, int arg2) {
        return false;
    }

    public boolean touchDown(int arg0, int arg1, int arg2) {
        return false;
    }
    @Override
    public boolean zoom(float distOrg, float distCur) {
        if(status.equals("game")) {
        }
        return false;
    }
    @Override
    public boolean mouseMoved(int arg0, int arg1) {
        return false;
    }
    @Override
    public boolean fling(float arg0, float arg1, int arg2) {
        return false;
    }
    @Override
    public boolean longPress(float arg0, float arg1) {
        return false;
    }
    @Override
    public boolean pan(float arg0, float arg1, float arg2, float arg3) {
        return false;
    }
    @Override
    public boolean panStop(float arg0, float arg1, int arg2, int arg3) {
        return false;
    }
    @Override
    public boolean tap(float arg0, float arg1, int arg2, int arg3) {
        return false;
    }
    @Override
    public boolean touchDown(float arg0, float arg1, int arg2, int arg3) {
        return false;
    }

//===========================================[android end events]===========================================////

    Preferences prefs;
    String SplashStatus;
}

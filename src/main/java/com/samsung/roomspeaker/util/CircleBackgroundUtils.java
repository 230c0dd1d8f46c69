/*
 * Picks a background style for a player type and paints it as an oval, filled with a linear
 * gradient, a sweep gradient or one flat color depending on that style. getBackgroundType turns a
 * PlayerType into a BackgroundType. makeCircleDrawable reads the style's shape, colors and angle
 * to set up the paint's shader. makeCircleBitmap renders that same drawable into a new bitmap.
 */
package com.samsung.roomspeaker.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.samsung.roomspeaker.common.player.model.PlayerType;

public class CircleBackgroundUtils {

  /**
   * Services with their own style map to the matching constant, and DEEZER_RADIO shares DEEZER's
   * style. Any type not listed, and the cases that break without assigning, return DEFAULT.
   * Switching on a null enum value throws NullPointerException before any case runs.
   */
  public static BackgroundType getBackgroundType(PlayerType type) {
    BackgroundType returnType = BackgroundType.DEFAULT;
    switch (type) {
      case PANDORA:
        returnType = BackgroundType.PANDORA;
        break;
      case RHAPSODY:
        returnType = BackgroundType.RHAPSODY;
        break;
      case AMAZON:
        returnType = BackgroundType.AMAZON;
        break;
      case DEEZER:
        returnType = BackgroundType.DEEZER;
        break;
      case DEEZER_RADIO:
        returnType = BackgroundType.DEEZER;
        break;
      case NAPSTER:
        returnType = BackgroundType.NAPSTER;
        break;
      case TUNE_IN:
        returnType = BackgroundType.TUNEIN;
        break;
      case EIGHT_TRACKS:
        returnType = BackgroundType.EIGHT_TRACKS;
        break;
      case I_HEART:
        returnType = BackgroundType.IHEART_RADIO;
        break;
      case R_DIO:
        returnType = BackgroundType.RDIO;
        break;
      case JUKE:
        returnType = BackgroundType.JUKE;
        break;
      // Breaking here keeps the DEFAULT set before the switch, as do BEATS_MUSIC, MTV_MUSIC and
      // STITCHER below.
      case JB_HI_FI_NOW:
        break;
      case BUGS:
        returnType = BackgroundType.BUGS;
        break;
      case SEVEN_DIGITAL:
        returnType = BackgroundType.SEVEN_DIGITAL;
        break;
      case MURFIE:
        returnType = BackgroundType.MURFIE;
        break;
      case QOBUZ:
        returnType = BackgroundType.QOBUZ;
        break;
      case MILK_MUSIC:
        returnType = BackgroundType.MILK;
        break;
      case BEATS_MUSIC:
        break;
      case MTV_MUSIC:
        break;
      case STITCHER:
        break;
      case SPOTIFY:
        returnType = BackgroundType.SPOTIFY;
        break;
      case MELON:
        returnType = BackgroundType.MELON;
        break;
      case TIDAL:
        returnType = BackgroundType.TIDAL;
        break;
      case SIRIUSXM:
        returnType = BackgroundType.SIRIUSXM;
        break;
      case ANGHAMI:
        returnType = BackgroundType.ANGHAMI;
        break;
      default:
        returnType = BackgroundType.DEFAULT;
        break;
    }
    return returnType;
  }

  /**
   * The bounds, the intrinsic size and the shader coordinates all use the same width × height
   * pixel space. A gradient therefore spans exactly the oval, whether the drawable is placed
   * directly or drawn by makeCircleBitmap.
   */
  public static Drawable makeCircleDrawable(BackgroundType type, int width, int height) {
    ShapeDrawable oval = new ShapeDrawable(new OvalShape());
    oval.setIntrinsicHeight(height);
    oval.setIntrinsicWidth(width);
    oval.setBounds(new Rect(0, 0, width, height));
    Paint paint = oval.getPaint();
    paint.setAntiAlias(true);
    paint.setDither(true);

    int[] colorArray = type.getColorArray();

    switch (type.getShapeType()) {
      case LINEAR:
        // Only whether the angle is zero matters here, not its value. With width 200 and height
        // 100, angle 0 runs the gradient straight down from (100,0) to (100,100). A nonzero angle,
        // such as TUNEIN's 66, runs it diagonally from (0,0) to (100,100).
        int startX = 0;
        if (type.getAngle() == 0) {
          startX = width / 2;
        }
        // A null positions array spaces the colors evenly along the line. CLAMP repeats the end
        // colors past either end, which covers the part of the oval the diagonal line does not
        // reach.
        LinearGradient gradient = new LinearGradient(startX, 0, width / 2, height, colorArray, null,
            Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        break;
      case CIRCLE:
        // A sweep gradient starts at the 3 o'clock direction and turns clockwise. Rotating 270°
        // about the center moves the start to 12 o'clock. setRotate replaces whatever
        // getLocalMatrix copied into the matrix, so the shader ends up with just this rotation.
        // DEEZER lists the same color first and last, so the ring closes without a visible seam at
        // the top.
        SweepGradient sweepGrad = new SweepGradient(width / 2, height / 2, colorArray, null);
        Matrix sweepGradMatrix = new Matrix();
        sweepGrad.getLocalMatrix(sweepGradMatrix);
        sweepGradMatrix.setRotate(270, width / 2, height / 2);
        sweepGrad.setLocalMatrix(sweepGradMatrix);
        paint.setShader(sweepGrad);
        break;
      case PLAT:
        // The shader is cleared so the plain color is painted. Only the first array entry is used,
        // and each PLAT style supplies exactly one.
        paint.setShader(null);
        paint.setColor(colorArray[0]);
        break;
    }

    return oval;
  }

  /**
   * Config ARGB_8888 keeps the alpha, so pixels outside the oval stay transparent.
   * Bitmap.createBitmap rejects a width or height of zero or less.
   */
  public static Bitmap makeCircleBitmap(BackgroundType type, int width, int height) {
    Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(output);
    Drawable d = makeCircleDrawable(type, width, height);
    d.draw(c);
    return output;
  }

  /**
   * Chooses the fill: LINEAR is a LinearGradient, CIRCLE a SweepGradient rotated to start at the
   * top, PLAT a single solid color.
   */
  enum ShapeType {
    LINEAR, CIRCLE, PLAT
  }

  /**
   * Each constant bundles a fill shape, ARGB color ints (all listed ones have alpha 0xFF, so they
   * are opaque) and an angle that only LINEAR fills read.
   */
  public enum BackgroundType {

    SPEAKER_LIST(ShapeType.LINEAR, new int[] {
        0xFF414889, 0xFF126364, 0xFF218788
    }, 0),
    DEFAULT(ShapeType.LINEAR, new int[] {
        0xFF48DCDE, 0xFF649CF2, 0xFF7CC4FF
    }, 0),
    AMAZON(ShapeType.LINEAR, new int[] {
        0xFFffd800, 0xFFff9900, 0xFFFF6600
    }, 0),
    DEEZER(ShapeType.CIRCLE, new int[] {
        0xFF36C5F2, 0xFFE9142B, 0xFFFFF01E, 0xFFE8008C, 0xFFBFD53D, 0xFF36C5F2
    }, 0),
    IHEART_RADIO(ShapeType.LINEAR, new int[] {
        0xFFFF3B3D, 0xFFCA2426
    }, 0),
    MILK(ShapeType.CIRCLE, new int[] {
        0xFFFF0D00, 0xFFFF9C01, 0xFFFFF901, 0xFF87FF01, 0xFF00FF42, 0xFF01FFF3, 0xFF0170FF,
        0xFF0401FF, 0xFF9C01FF, 0xFFFF01D9, 0xFFFF0A00
    }, 0),
    NAPSTER(ShapeType.LINEAR, new int[] {
        0xFF136496, 0xFF1C8DC8, 0xFF51C3FF
    }, 0),
    PANDORA(ShapeType.LINEAR, new int[] {
        0xFF0074E9, 0xFF124C7D, 0xFF003059
    }, 0),
    RDIO(ShapeType.LINEAR, new int[] {
        0xFF55CAFF, 0xFF0995D7, 0xFF006795
    }, 0),
    RHAPSODY(ShapeType.LINEAR, new int[] {
        0xFFFF9B00, 0xFFC57800
    }, 0),
    /**
     * The one nonzero angle; makeCircleDrawable treats any nonzero value as "diagonal", so 66 is
     * not used as degrees.
     */
    TUNEIN(ShapeType.LINEAR, new int[] {
        0XFF9AFFF4, 0XFF1ADEC9, 0XFF2CB6A7, 0XFF3F726C
    }, 66),
    EIGHT_TRACKS(ShapeType.LINEAR, new int[] {
        0xFF003B8F, 0xFF10233E
    }, 0),
    JUKE(ShapeType.LINEAR, new int[] {
        0xFF00F3FF, 0xFF00AFB8, 0xFF005256
    }, 0),
    MURFIE(ShapeType.LINEAR, new int[] {
        0xFFEC1C8F, 0xFF8E0350
    }, 0),
    QOBUZ(ShapeType.LINEAR, new int[] {
        0xFFA7E8FF, 0xFF6EABC1, 0xFF416977
    }, 0),
    SEVEN_DIGITAL(ShapeType.LINEAR, new int[] {
        0xFF3B72B5, 0xFF5BDFE1
    }, 0),
    SPOTIFY(ShapeType.PLAT, new int[] {
        0xFF82B800
    }, 0),
    MELON(ShapeType.PLAT, new int[] {
        0xFF9CCB1C
    }, 0),
    BUGS(ShapeType.PLAT, new int[] {
        0xFFFF4132
    }, 0),
    TIDAL(ShapeType.PLAT, new int[] {
        0xFF000000
    }, 0),
    SIRIUSXM(ShapeType.PLAT, new int[] {
        0xFFFFFFFF
    }, 0),
    ANGHAMI(ShapeType.PLAT, new int[] {
        0xFF92278F
    }, 0);

    private final ShapeType shapeType;
    /**
     * getColorArray hands out this array itself. Writing into the returned array changes the
     * colors of this constant for every later drawing.
     */
    private int[] colorArray;
    private int angle;

    BackgroundType(ShapeType shapeType, int[] colorArray, int angle) {
      this.shapeType = shapeType;
      this.colorArray = colorArray;
      this.angle = angle;
    }

    public ShapeType getShapeType() {
      return shapeType;
    }

    public int[] getColorArray() {
      return colorArray;
    }

    public int getAngle() {
      return angle;
    }
  }
}

/*
 * Static helpers for device identification plus small array and object utilities.
 * createVendorHandler matches Build.BRAND against brand names and falls back to two system
 * properties; getCloudUuid reads an id from system properties or a reflected class and otherwise
 * builds a random one. Both read properties through getSystemProperty, which reaches the hidden
 * SystemProperties class by reflection.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;

public abstract class DeviceUtils
{
  public static final Symbol RESUME_TOKEN =
      new Symbol(3, "RESUME_TOKEN");
  
  public static VendorHandler createVendorHandler()
  {
    // Matching is case-insensitive and the first match wins; an empty or unmatched brand returns
    // null.
    String manufacturer = Build.BRAND;
    
    if (!TextUtils.isEmpty(manufacturer))
    {
      if (manufacturer.equalsIgnoreCase("huawei") ||
          manufacturer.equalsIgnoreCase("honor") ||
          manufacturer.equalsIgnoreCase("华为"))
      {
        return new ManufacturerHandler(1);
      }
      
      if (manufacturer.equalsIgnoreCase("xiaomi") ||
          manufacturer.equalsIgnoreCase("redmi") ||
          manufacturer.equalsIgnoreCase("meitu") ||
          manufacturer.equalsIgnoreCase("小米") ||
          manufacturer.equalsIgnoreCase("blackshark"))
      {
        return new ManufacturerHandler(9);
      }
      
      if (manufacturer.equalsIgnoreCase("vivo"))
      {
        return new ManufacturerHandler(8);
      }
      
      if (manufacturer.equalsIgnoreCase("oppo") ||
          manufacturer.equalsIgnoreCase("oneplus") ||
          manufacturer.equalsIgnoreCase("realme"))
      {
        // These two brand groups get their own handler types, created with their flags set to
        // false.
        OppoHandler oppoHandler = new OppoHandler();
        oppoHandler.connected = false;
        return oppoHandler;
      }
      
      if (manufacturer.equalsIgnoreCase("lenovo") ||
          manufacturer.equalsIgnoreCase("zuk"))
      {
        LenovoHandler lenovoHandler = new LenovoHandler();
        lenovoHandler.connected = false;
        lenovoHandler.supported = false;
        return lenovoHandler;
      }
      
      if (manufacturer.equalsIgnoreCase("nubia"))
      {
        return new ManufacturerHandler(4);
      }
      
      if (manufacturer.equalsIgnoreCase("samsung"))
      {
        return new ManufacturerHandler(7);
      }
      
      // An unrecognized brand still gets handler 1 when either property is non-empty; this check
      // comes before the last brand group.
      String emuiVersion = getSystemProperty("ro.build.version.emui");
      String huaweiPlatformVersion = getSystemProperty("hw_sc.build.platform.version");
      
      if (!TextUtils.isEmpty(emuiVersion) || !TextUtils.isEmpty(huaweiPlatformVersion))
      {
        return new ManufacturerHandler(1);
      }
      
      if (manufacturer.equalsIgnoreCase("meizu") ||
          manufacturer.equalsIgnoreCase("mblu"))
      {
        return new ManufacturerHandler(3);
      }
    }
    
    return null;
  }
  
  public static String getCloudUuid()
  {
    String uuid = "";
    String cloudUuid = getSystemProperty("ro.aliyun.clouduuid");
    
    // Lookup order is the first property, the second property, then a reflective call; any
    // exception there leaves the empty string.
    if (TextUtils.isEmpty(cloudUuid))
    {
      cloudUuid = getSystemProperty("ro.sys.aliyun.clouduuid");
    }
    
    if (TextUtils.isEmpty(cloudUuid))
    {
      cloudUuid = "";
      try
      {
        Class clazz = Class.forName("com.yunos.baseservice.clouduuid.CloudUUID");
        Method method = clazz.getMethod("getCloudUUID");
        cloudUuid =  (String) method.invoke(null);
      }
      catch (Exception e) {}
    }
    
    // No usable id found: build one from time and random values
    if (DeviceIdPolicy.isInvalid(cloudUuid))
    {
      // The fallback id is 16 bytes: seconds since the epoch cut to int at offsets 0-3, the low 32
      // bits of nanoTime at 4-7, and two random ints at 8-11 and 12-15, then hex-encoded.
      int timestampSec = (int) (System.currentTimeMillis() / 1000);
      int nanoTime = (int) System.nanoTime();
      int randomInt1 = new Random().nextInt();
      int randomInt2 = new Random().nextInt();
      
      byte[] timestampSecBytes = ByteConverter.toBytes(timestampSec);
      byte[] nanoTimeBytes = ByteConverter.toBytes(nanoTime);
      byte[] randomInt1Bytes = ByteConverter.toBytes(randomInt1);
      byte[] randomInt2Bytes = ByteConverter.toBytes(randomInt2);
      
      byte[] result = new byte[16];
      System.arraycopy(timestampSecBytes, 0, result, 0, 4);
      System.arraycopy(nanoTimeBytes, 0, result, 4, 4);
      System.arraycopy(randomInt1Bytes, 0, result, 8, 4);
      System.arraycopy(randomInt2Bytes, 0, result, 12, 4);
      
      uuid = HexEncoder.encode(result);
    }
    else
    {
      uuid = cloudUuid;
    }
    
    return uuid;
  }
  
  public static String getSystemProperty(String key)
  {
    try
    {
      Class clazz = Class.forName("android.os.SystemProperties");
      Method method = clazz.getDeclaredMethod("get", String.class);
      
      // Any failure, including a missing class or method, yields an empty string instead of
      // throwing.
      return (String) method.invoke(null, key);
    }
    catch (Throwable throwable)
    {
      return "";
    }
  }
  
  public static boolean objectsEqual(Object objectA, Object objectB)
  {
    // Two nulls are equal, and a null never equals a non-null value.
    if (objectA == null)
    {
      return objectB == null;
    }
    else
    {
      return objectA.equals(objectB);
    }
  }
  
  public static long[] toLongArray(Serializable element)
  {
    // An int[] is widened into a new array, a long[] is returned as the same array, and anything
    // else gives null.
    if (element instanceof int[])
    {
      int[] array = (int[]) element;
      long[] elements = new long[array.length];
      
      for (int i = 0; i < array.length; i++)
      {
        elements[i] = array[i];
      }
      
      return elements;
    }
    else if (element instanceof long[])
    {
      return (long[]) element;
    }
    else
    {
      return null;
    }
  }
  
  public static void trimStackTrace(RuntimeException throwable, String className)
  {
    StackTraceElement[] traceElements = throwable.getStackTrace();
    int length = traceElements.length;
    int index = -1;
    
    // The loop keeps the last frame of className. For frames A, X, B, X, C with className X the
    // index is 3 and only C remains; with no match index stays -1 and the whole trace is kept.
    for (int i = 0; i < length; i++)
    {
      if (className.equals(traceElements[i].getClassName()))
      {
        index = i;
      }
    }
    
    throwable.setStackTrace(Arrays.copyOfRange(traceElements, index + 1, length));
  }
  
  /**
   * True when bytes begins with prefix. A null prefix gives false, and an empty one matches
   * any non-null bytes.
   */
  public static boolean bytesStartWith(byte[] bytes, byte[] prefix)
  {
    // The length check keeps the loop below from indexing past the end of bytes.
    if (prefix == null || bytes.length < prefix.length)
    {
      return false;
    }
    
    for (int i = 0; i < prefix.length; i++)
    {
      if (bytes[i] != prefix[i])
      {
        return false;
      }
    }
    
    return true;
  }
}

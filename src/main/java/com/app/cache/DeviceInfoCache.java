/*
 * Builds one record of device identity per process and keeps it in a static field. getInstance is
 * the entry point: on first use with a non-null context it calls buildInfo, which reads a stored
 * unique id and, only if that id is non-empty, fills in phone, subscriber and creation-time
 * fields. It then stamps the record with an Adler32 checksum taken over those same five fields in
 * a fixed order.
 */
package com.app.cache;

import android.content.Context;

import com.app.core.common.util.PhoneUtils;
import com.app.core.common.util.StringUtils;

import java.util.zip.Adler32;

public class DeviceInfoCache {
   private static DeviceInfo cachedInfo = null;
   static final Object lock = new Object();

   /**
    * Returns null for a null context or when the reader yields an empty id. The whole
    * read-and-fill step runs while holding the shared lock.
    */
   private static DeviceInfo buildInfo(Context context) {
      if(context == null) {
         return null;
      } else {
         DeviceInfo info = new DeviceInfo();
         Object lockObject = lock;
         synchronized(lockObject) {
            DeviceIdReader reader = DeviceIdReader.getInstance(context);
            String uniqueId = reader.readId();
            if(!StringUtils.isEmpty(uniqueId)) {
               // Only one trailing line feed is removed, so an id ending in two line feeds keeps
               // the first.
               if(uniqueId.endsWith("\n")) {
                  uniqueId = uniqueId.substring(0, uniqueId.length() - 1);
               }

               long createTime = System.currentTimeMillis();
               String phoneId = PhoneUtils.getDeviceId(context);
               String subscriberId = PhoneUtils.getSubscriberId(context);
               info.setPhoneId(phoneId);
               info.setHardwareId(phoneId);
               info.setCreateTime(createTime);
               info.setSubscriberId(subscriberId);
               info.setUniqueId(uniqueId);
               // Must run after every setter above, because checksum reads all five fields back
               // from info.
               info.setChecksum(checksum(info));
            } else {
               info = null;
            }

            return info;
         }
      }
   }

   /**
    * Concatenates unique id, subscriber id, create time, hardware id and phone id in that order,
    * then returns the Adler32 value of the result, an unsigned 32-bit number held in a long. A
    * null info gives 0, and a null field is formatted as the text "null" rather than failing.
    */
   static long checksum(DeviceInfo info) {
      if(info == null) {
         return 0L;
      } else {
         Object[] parts = new Object[5];
         parts[0] = info.getUniqueId();
         parts[1] = info.getSubscriberId();
         parts[2] = Long.valueOf(info.getCreateTime());
         parts[3] = info.getHardwareId();
         parts[4] = info.getPhoneId();
         String joined = String.format("%s%s%s%s%s", parts);
         if(StringUtils.isEmpty(joined)) {
            return 0L;
         } else {
            Adler32 adler = new Adler32();
            adler.reset();
            // getBytes uses the platform default charset, so for non-ASCII ids the checksum
            // depends on that setting.
            adler.update(joined.getBytes());
            return adler.getValue();
         }
      }
   }

   public static synchronized DeviceInfo getInstance(Context context) {
      DeviceInfo info;
      // Once a non-null record is cached, every later call returns it, whatever context is passed.
      // If buildInfo returns null, null is stored and the next call with a context tries again.
      if(cachedInfo != null) {
         info = cachedInfo;
      } else if(context != null) {
         // built once and cached
         info = buildInfo(context);
         cachedInfo = info;
      } else {
         info = null;
      }
      return info;
   }

   static String hashSeed = "HASH_SEED_PLACEHOLDER";
}

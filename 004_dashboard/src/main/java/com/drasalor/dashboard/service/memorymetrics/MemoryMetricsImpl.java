/*
 * Keeps one month of JVM memory samples in a ring buffer and turns them into averaged time series
 * for charts. Four parallel arrays share the slot index, so a sample's timestamp, total, used and
 * max sit at the same position. appendSample writes at writeIndex and, once the buffer is full,
 * overwrites the oldest slot. getBuckets walks backwards from the newest sample, sums the values
 * into time-aligned buckets, and buildDtoSeries averages each bucket into a DTO. The fixed-range
 * getters call getBuckets with preset bucket sizes and counts.
 */
package com.drasalor.dashboard.service.memorymetrics;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.MemoryUsageDTO;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MemoryMetricsImpl {

   private static final Duration RETENTION = Duration.ofDays(30);
   /**
    * 30 days in minutes gives 43,200 slots, which is one slot per sample at a one-minute sampling
    * rate.
    */
   private static final int CAPACITY = Math.toIntExact(RETENTION.toMinutes());

   private final long[] timestamps = new long[CAPACITY];
   private final int[] totalMB = new int[CAPACITY];
   private final int[] usedMB = new int[CAPACITY];
   private final int[] maxMB = new int[CAPACITY];

   private int writeIndex = 0;
   private int size = 0;

   public void appendSample(int totalMiB, int usedMiB, int maxMiB, long timestampMillis) {
      timestamps[writeIndex] = timestampMillis;
      totalMB[writeIndex] = totalMiB;
      usedMB[writeIndex] = usedMiB;
      maxMB[writeIndex] = maxMiB;

      // The index wraps to 0 after the last slot, and size stops growing at CAPACITY.
      writeIndex = (writeIndex + 1) % CAPACITY;
      if (size < CAPACITY) {
         size++;
      }
   }

   public List<MemoryUsageDTO> getBuckets(Duration bucketSize, int bucketCount) {
      if (bucketCount <= 0 || size == 0) {
         return List.of();
      }

      long now = System.currentTimeMillis();
      // Buckets are never shorter than one minute.
      long bucketMs = Math.max(60_000L, bucketSize.toMillis());
      // The window ends at the last bucket boundary, so the current partial bucket is left out.
      // For example, with now=125,000 ms and 60,000 ms buckets, endAligned is 120,000; with two
      // buckets, start is 0.
      long endAligned = (now / bucketMs) * bucketMs;
      long start = endAligned - bucketMs * bucketCount;
      long end = endAligned;

      long[] sumUsedMB = new long[bucketCount];
      long[] sumTotalMB = new long[bucketCount];
      long[] sumMaxMB = new long[bucketCount];
      int[] counts = new int[bucketCount];

      // newest → older
      int idx = (writeIndex - 1 + CAPACITY) % CAPACITY;

      for (int i = 0; i < size; i++) {
         long ts = timestamps[idx];
         if (ts == 0L)
            break;
         // Samples are visited newest first, so the first sample older than start ends the scan;
         // this assumes timestamps were appended in increasing order.
         if (ts < start)
            break;
         if (ts >= end) {
            // newer than requested window (current partial bucket) → skip
         } else {
            // For example, with start=0 and bucketMs=60,000, a sample at ts=90,000 goes into
            // bucket 1.
            int b = (int) ((ts - start) / bucketMs);
            if (b >= 0 && b < bucketCount) {
               sumUsedMB[b] += usedMB[idx];
               sumTotalMB[b] += totalMB[idx];
               sumMaxMB[b] += maxMB[idx];
               counts[b]++;
            }
         }
         idx = (idx - 1 + CAPACITY) % CAPACITY;
      }

      return buildDtoSeries(start, bucketMs, bucketCount, sumUsedMB, sumTotalMB, sumMaxMB, counts);
   }

   private List<MemoryUsageDTO> buildDtoSeries(long start, long bucketMs, int bucketCount,
                                               long[] sumUsedMB, long[] sumTotalMB, long[] sumMaxMB, int[] counts) {
      List<MemoryUsageDTO> out = new ArrayList<>(bucketCount);
      for (int b = 0; b < bucketCount; b++) {
         int c = counts[b];
         // Buckets with no samples are dropped, so the list can hold fewer than bucketCount
         // entries.
         if (c == 0) {
            continue;
         }

         long tsBucket = start + b * bucketMs;
         int used = (int) Math.round(sumUsedMB[b] / (double) c);
         int total = (int) Math.round(sumTotalMB[b] / (double) c);
         int max = (int) Math.round(sumMaxMB[b] / (double) c);

         MemoryUsageDTO dto = new MemoryUsageDTO();
         dto.setTimestampMillis(tsBucket);
         dto.setUsedMemory(used);
         // Free memory is the averaged total minus the averaged used, clamped at zero.
         dto.setFreeMemory(Math.max(0, total - used));
         dto.setMaxMemory(max);

         out.add(dto);
      }
      return out;
   }

   public int getSize() {
      return size;
   }

   public List<MemoryUsageDTO> getMemoryUsageLastHour() {
      return getBuckets(Duration.ofMinutes(1), 60);
   }

   public List<MemoryUsageDTO> getMemoryUsageLast6Hours() {
      return getBuckets(Duration.ofMinutes(5), 72);
   }

   public List<MemoryUsageDTO> getMemoryUsageLast24Hours() {
      return getBuckets(Duration.ofMinutes(10), 144);
   }

   public List<MemoryUsageDTO> getMemoryUsageLast7Days() {
      return getBuckets(Duration.ofHours(1), 24 * 7);
   }

   public List<MemoryUsageDTO> getMemoryUsageLast30Days() {
      return getBuckets(Duration.ofDays(1), 30);
   }
}

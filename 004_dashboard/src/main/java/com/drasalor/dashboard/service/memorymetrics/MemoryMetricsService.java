/*
 * Samples JVM memory figures once a minute and exposes them as chart series through a private
 * MemoryMetricsImpl. The cron schedule fires at second 0 of every minute, which matches the
 * one-minute slots of the buffer. The getters forward to the same instance.
 */
package com.drasalor.dashboard.service.memorymetrics;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.MemoryUsageDTO;

import java.util.List;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class MemoryMetricsService {

   private final MemoryMetricsImpl impl = new MemoryMetricsImpl();

   @Scheduled(cron = "0 * * * * *")
   public void collectSample() {
      var rt = Runtime.getRuntime();
      long total = rt.totalMemory();
      long free = rt.freeMemory();
      // Used memory is the allocated heap minus its free part.
      long used = total - free;
      long max = rt.maxMemory();

      // Shifting right by 20 converts bytes to MiB and rounds down; for example, 1,572,864 bytes
      // becomes 1.
      int totalMiB = (int) (total >> 20);
      int usedMiB = (int) (used >> 20);
      int maxMiB = (int) (max >> 20);

      impl.appendSample(totalMiB, usedMiB, maxMiB, System.currentTimeMillis());
   }

   public List<MemoryUsageDTO> getMemoryUsageLastHour() {
      return impl.getMemoryUsageLastHour();
   }

   public List<MemoryUsageDTO> getMemoryUsageLast6Hours() {
      return impl.getMemoryUsageLast6Hours();
   }

   public List<MemoryUsageDTO> getMemoryUsageLast24Hours() {
      return impl.getMemoryUsageLast24Hours();
   }

   public List<MemoryUsageDTO> getMemoryUsageLast7Days() {
      return impl.getMemoryUsageLast7Days();
   }

   public List<MemoryUsageDTO> getMemoryUsageLast30Days() {
      return impl.getMemoryUsageLast30Days();
   }
}

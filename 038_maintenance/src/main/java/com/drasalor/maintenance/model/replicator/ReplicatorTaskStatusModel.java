package com.drasalor.maintenance.model.replicator;

import java.util.List;

/**
 * Status of a running snapshot task and the events added since the previous poll.
 */
public class ReplicatorTaskStatusModel
{
  private String status;

  private List<String> events;

  public String getStatus()
  {
    return status;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public List<String> getEvents()
  {
    return events;
  }

  public void setEvents(List<String> events)
  {
    this.events = events;
  }
}

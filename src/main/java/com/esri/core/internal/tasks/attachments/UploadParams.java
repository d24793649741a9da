/*
 * Carries the file to upload and a name for UploadFileTask. Both are fixed at construction, and
 * toParams returns null because the task builds its own request maps. The name is passed to each
 * part's multipart entity.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.tasks.RequestParams;

import java.io.File;
import java.util.Map;

public class UploadParams extends RequestParams
{

  private static final long serialVersionUID = 1L;

  private File file;
  private String name;

  public UploadParams(File file, String name)
  {
    this.file = file;
    this.name = name;
  }

  @Override
  public Map<String, String> toParams() throws Exception
  {
    return null;
  }

  @Override
  public boolean isPost()
  {
    return true;
  }

  public File getFile()
  {
    return file;
  }

  public String getName()
  {
    return name;
  }

}

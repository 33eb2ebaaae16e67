package com.sb.network

import java.io.File

/**
 * A file to send to the app server with Http.upload, under the form field name.
 */
class UploadData(val file: File, val name: String)

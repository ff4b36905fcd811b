package com.calvetec.newsfeedsdk.adapter

/**
 * Named by CommentaryView for a field that it never fills.
 */
class CommentaryHelper

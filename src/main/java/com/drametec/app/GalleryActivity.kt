package com.drametec.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drametec.app.databinding.ActivityGalleryBinding

/** The launcher: every saved canvas, newest first. */
class GalleryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityGalleryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}

package hu.quatevel.app.data.model
